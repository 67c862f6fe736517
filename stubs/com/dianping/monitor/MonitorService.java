/*
 * Declares page-view report calls that share leading counters; later forms add an IP, extra text,
 * a sample rate and, in pvCat, tags and a trace id.
 */
package com.dianping.monitor;

import java.util.HashMap;

/**
 * Stand-in interface of the CAT monitor client: the page-view reports a network library sends to
 * the monitoring backend.
 */
public interface MonitorService {
    String getCommand(String url);

    void flush();

    void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime);

    void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip);

    void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, int sampleRate);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend, int sampleRate);

    void pvCat(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, int sampleRate, String ip,
               String extend, int type, String connectType, String region, String server, HashMap<String, String> tags, HashMap<String, String> values, String pageName, String traceId);
}
