package com.sankuai.meituan.abtestv2;

/**
 * Who asks for strategies: the user, device, login token and app version sent with each fetch.
 */
public abstract class ABTestConfig {
    public abstract String userId();

    public abstract String uuid();

    public abstract String token();

    public abstract String appVersion();
}
