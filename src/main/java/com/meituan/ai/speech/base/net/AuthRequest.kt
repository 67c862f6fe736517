/*
 * Obtains an access token through the client-credentials grant, sending the client id and secret
 * as form fields plus the current time in milliseconds. The result comes back asynchronously to
 * the caller's callback. One Retrofit client is built on first use and shared by later requests.
 */
package com.meituan.ai.speech.base.net

import android.support.annotation.Keep
import com.meituan.ai.speech.base.net.data.AuthResult
import com.meituan.ai.speech.base.net.data.BaseResult
import com.meituan.ai.speech.base.net.service.AuthService
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Retrofit

@Keep
class AuthRequest {

    /**
     * Lazy, so no client is built until the first request.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl("https://auth-ai.example/")
                .callFactory("okhttp")
                .addConverterFactory(com.sankuai.meituan.retrofit2.d.a.a_2.a())
                .build()
    }

    /**
     * 换取 accessToken
     */
    internal fun request(clientId: String, clientSecret: String, callback: Callback<BaseResult<AuthResult>>) {
        // Creates a new service proxy on each call, and enqueue returns at once without blocking.
        retrofit.create(AuthService::class.java)
                .getToken(hashMapOf(
                        "grant_type" to "client_credentials",
                        "client_id" to clientId,
                        "client_secret" to clientSecret
                ),System.currentTimeMillis())
                .enqueue(callback)
    }

}
