package com.meituan.android.pike;

/**
 * Server environment a long connection goes to.
 */
public enum PikeEnv {
    ENV_PROD,
    ENV_TEST
}
