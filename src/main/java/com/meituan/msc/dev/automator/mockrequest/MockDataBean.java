package com.meituan.msc.dev.automator.mockrequest;

import java.util.Map;

/**
 * One mock rule from the app-mock server: the path regex it applies to, an optional query rule
 * and method, and the response (body, header, status code, delay) handed back instead.
 */
public class MockDataBean {
    private String rule;
    private String paramRule;
    private String method;
    private int delay;
    private String response;
    private Map<String, String> header;
    private int statusCode;

    public String getRule() {
        return rule;
    }

    public String getParamRule() {
        return paramRule == null ? "" : paramRule;
    }

    public String getMethod() {
        return method;
    }

    public int getDelay() {
        return delay;
    }

    public String getResponse() {
        return response;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
