package com.meituan.banma.jarvis.config;

/**
 * Only ENV_TEST and ENV_DEV enable Logger console output. ENV_RELEASE and any unlisted case use
 * the https base URL.
 */
public enum Env {
    /**
     * 正式环境
     */
    ENV_RELEASE,
    /**
     * 预发
     */
    ENV_STAGING,
    /**
     * 测试环境
     */
    ENV_TEST,
    /**
     * 开发环境
     */
    ENV_DEV
}
