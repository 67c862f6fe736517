/*
 * Declares a Retrofit-style RxJava endpoint that posts form-encoded log text to api/log.
 */
package com.meituan.android.mrn.monitor;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

public interface IMRNApiLog {

    /**
     * The entry string is sent as the Referer header, the version as query parameter v, and the
     * log text as form field c.
     */
    @FormUrlEncoded
    @POST("api/log")
    rx.Observable<ResponseBody> log(@Header("Referer") String entry,
        @Query("v") String version,
        @Field("c") String logs);
}
