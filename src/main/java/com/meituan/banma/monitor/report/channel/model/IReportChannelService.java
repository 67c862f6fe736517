/*
 * Retrofit interface that sends form-encoded POSTs of a parameter map to two report paths and
 * delivers the response to the given callback.
 */
package com.meituan.banma.monitor.report.channel.model;

import com.meituan.banma.monitor.net.NetCallback;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IReportChannelService {

    @FormUrlEncoded
    @POST("/report/alarmPlus")
    void report2ES(@FieldMap Map params, NetCallback<String> callback);

    @FormUrlEncoded
    @POST("/report/metrics")
    void report2DaBai(@FieldMap Map params, NetCallback<String> callback);

}
