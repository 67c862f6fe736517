package com.meituan.android.yoda.config;

/**
 * Tells the verification which server environment to use (1 prod, 2 stage, 3 dev, 4 PPE/beta,
 * 5 test).
 */
public interface NetEnvProvider {
    int getNetEnv();
}
