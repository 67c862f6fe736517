package com.meituan.msc.dev.automator;

import java.util.List;

/**
 * One message of the automator WebSocket: the request id the answer names, the method it calls
 * and its params, read from JSON with Gson.
 */
public class WebSocketMessageBean {
    public String id;
    public String method;
    public Data params;

    public static class Data {
        public String appId;
        public String url;
        public String batchCheckUpdateUrl;
        public List<String> appIds;
        public List<MockDDDInfoData> infos;
    }

    /**
     * A mocked package source for one mini-program: the check-update url it is fetched from and
     * how long its cache stays valid.
     */
    public static class MockDDDInfoData {
        public String appId;
        public String url;
        public long cacheTimeout;
    }

    @Override
    public String toString() {
        return "WebSocketMessageBean{id=" + id + ", method=" + method + "}";
    }
}
