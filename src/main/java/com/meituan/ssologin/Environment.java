package com.meituan.ssologin;

/**
 * SSO server environment the SDK is initialised for; EnvConfigProvider maps each to its hosts.
 */
public enum Environment {
    PROD,
    ST,
    TEST,
    PPE,
    DEV
}
