/*
 * Routes every page-view report into the ten-argument pv3, which logs app id, command, code,
 * response time, getUnionid() and any extra text; pv and pvCat pass through pv4, shorter overloads
 * supply a sample rate of 100, and sample rate, network, tunnel and byte counts are ignored.
 */
package com.dianping.monitor.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dianping.monitor.MonitorService;

import java.util.HashMap;

/**
 * Stand-in for the CAT monitor service (seen under its shortened name): the CAT collector is a
 * host that does not run here, so each page-view report is written to the Android log.
 */
public abstract class a_2 implements MonitorService {
    private final int appId;

    public a_2(Context context, int appId) {
        this.appId = appId;
    }

    public a_2(Context context, int appId, String appKey) {
        this.appId = appId;
    }

    protected abstract String getUnionid();

    public void pv3(long time, String command, int network, int tunnel, int code, int responseTime,
                    int requestBytes, int responseBytes, String extra) {
        pv3(time, command, network, tunnel, code, responseTime, requestBytes, responseBytes, extra, 100);
    }

    public void pv3(long time, String command, int network, int tunnel, int code, int responseTime,
                    int requestBytes, int responseBytes, String extra, int sampleRate) {
        Log.d("CatMonitor", "app " + appId + " " + command + " code " + code + " " + responseTime
                + "ms unionid " + getUnionid() + (extra == null ? "" : " " + extra));
    }

    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extra) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extra, 100);
    }

    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extra, int sampleRate) {
        pv3(time, command, network, tunnel, code, responseTime, requestBytes, responseBytes, extra, sampleRate);
    }

    /**
     * The command a URL is reported under: its host and path.
     */
    @Override
    public String getCommand(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? url : uri.getHost() + uri.getPath();
    }

    @Override
    public void flush() {
    }

    @Override
    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, null, null);
    }

    @Override
    public void pvCat(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, int sampleRate, String ip,
                      String extend, int type, String connectType, String region, String server, HashMap<String, String> tags, HashMap<String, String> values, String pageName, String traceId) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, sampleRate);
    }
}
