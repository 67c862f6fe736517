/*
 * Declares the two form-encoded POST calls of the time sync as Retrofit service methods. Each
 * returns an Rx Observable of the backend response wrapper: the server-time call carries an
 * ApiTimeBean, and the time-check call carries no typed payload.
 */
package com.meituan.banma.base.net.time.request;

import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * Server time of the backend, and the report of a large difference between the device clock and
 * the NTP time.
 */
public interface TimeApi {
    /**
     * clientTime goes out as a form field, so the device clock has to be formatted as a string
     * before the call.
     */
    @FormUrlEncoded
    @POST("client/serverTime")
    Observable<BaseBanmaResponse<ApiTimeBean>> getServerTime(@Field("clientTime") String clientTime);

    @FormUrlEncoded
    @POST("client/checkAppTime")
    Observable<BaseBanmaResponse<Object>> checkAppTime(@Field("localTime") String localTime,
                                                      @Field("correctedTime") String correctedTime,
                                                      @Field("ntpServer") String ntpServer,
                                                      @Field("ntpServerAddress") String ntpServerAddress,
                                                      @Field("osType") String osType);
}
