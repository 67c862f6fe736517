/*
 * Adds a header switch to the signing interceptor it extends. A request carrying a noAddSig header
 * is sent on unchanged, and the header stays on it as it goes down the chain. Every other request
 * goes through the parent's intercept.
 */
package com.meituan.banma.starfire.mrn.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureSkipInterceptor extends Ok3CandyInterceptor {
    public SignatureSkipInterceptor(Context context) {
        super(context);
    }

    @Override
    public okhttp3.Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String noAddSig = request.header("noAddSig");
        // Only presence is tested, so an empty value or "false" still takes the unsigned path.
        if (noAddSig != null) {
            // 客户端不需要加验签
            Logger.log("banma_tag", "传入noAddSig字段不为空，客户端则不加验签");
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // If the unsigned attempt throws, the message is logged and the error is
                // passed on to the caller.
                Logger.log("banma_tag", e.getMessage());
                throw e;
            }
        }
        // 客户端需要加验签
        return super.intercept(chain);
    }
}
