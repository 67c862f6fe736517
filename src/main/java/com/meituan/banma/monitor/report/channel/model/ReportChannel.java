/*
 * Base for report channels. The constructor builds a Retrofit service for an endpoint, subclasses
 * implement report and guard it with the shared reporting flag, and addCommonParams fills the
 * fields every upload carries. Callbacks receive the local row ids of the batch that was sent.
 */
package com.meituan.banma.monitor.report.channel.model;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.monitor.net.NetError;

import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

public abstract class ReportChannel {

    protected IReportChannelService service;
    /**
     * Set when a subclass starts a report, and cleared when there is nothing to send or the
     * network call returns.
     */
    protected boolean reporting = false;

    public interface ReportCallback {
        void onSuccess(List<Long> remoteIds);

        void onFailure(List<Long> remoteIds, NetError error);
    }

    protected ReportChannel() {
        //init endpoint
        String endpoint = DelegatingMonitorInfo.getInstance().getCityName();
        // The endpoint comes from getCityName, and the fixed address is used only when that value
        // is null or empty.
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = "https://report.example";
        }

        //init RestAdapter
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(endpoint);
        RestAdapter restAdapter = builder.build();
        service = restAdapter.create(IReportChannelService.class);
    }

    public abstract void report(ReportCallback callback);

    protected void addCommonParams(Map<String, String> params) {
        params.put("osType", "1");
        params.put("appVersion", DelegatingMonitorInfo.getInstance().getVersionName());
        // The version code is sent as text under "appType".
        params.put("appType", DelegatingMonitorInfo.getInstance().getVersionCode() + "");

        params.put("mtUserId", DelegatingMonitorInfo.getInstance().getChannel());
        //bmUserId 用户id
        String userId = DelegatingMonitorInfo.getInstance().getUserId();
        // bmUserId is left out entirely when the user id is null or empty.
        if (!TextUtils.isEmpty(userId)) {
            params.put("bmUserId", userId);
        }
        // SDK level and release are joined with an underscore, for example "30_11".
        params.put("systemVersion", Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE);
    }

}
