package com.meituan.android.yoda.plugins;

/**
 * Tells the verification SDK which server environment to use: 1 prod, 2 staging, 3 pre-release
 * or dev, 5 test.
 */
public abstract class NetEnvPlugin {
    public abstract int getNetEnv();
}
