/*
 * Declares the two form-encoded POST calls that fetch A/B strategies, one to the arena path and
 * one to the client path. Each returns the wrapper whose data field holds the task list.
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The A/B test backend: strategies from the arena endpoint or the client endpoint.
 */
interface ABTestService {
    /**
     * Arena requests carry a debug flag, while client requests carry the app version instead.
     */
    @FormUrlEncoded
    @POST("arena")
    Call<ABTestResponseBody> getStrategiesFromArena(@Field("platform") String platform, @Field("userid") String userId,
                                                    @Field("data") String requestData, @Field("unionid") String unionId,
                                                    @Field("token") String token, @Field("debug") boolean debug);

    /**
     * Both calls send the platform, userid, data, unionid and token fields under the same names.
     */
    @FormUrlEncoded
    @POST("client")
    Call<ABTestResponseBody> getStrategiesByClient(@Field("platform") String platform, @Field("userid") String userId,
                                                   @Field("data") String requestData, @Field("unionid") String unionId,
                                                   @Field("token") String token, @Field("appversion") String appVersion);
}
