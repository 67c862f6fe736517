package com.sankuai.meituan.retrofit2.f;

/**
 * App information for requests: AppInfoProvider supplies the User-Agent string, read on each
 * call.
 */
public final class RequestAppInfo {
    private RequestAppInfo() {
    }

    public interface AppInfoProvider {
        String getUserAgent();
    }
}
