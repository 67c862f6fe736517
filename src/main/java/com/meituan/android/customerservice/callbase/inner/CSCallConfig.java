/*
 * One eagerly created shared instance holds the call settings: a byte timeout, an account type and
 * a PikeEnv, each changed through its own setter.
 */
package com.meituan.android.customerservice.callbase.inner;

import com.meituan.android.pike.PikeEnv;

public class CSCallConfig {

    private static CSCallConfig INSTANCE = new CSCallConfig();

    /**
     * The timeout stays 0 and accountType stays null until set.
     */
    private byte timeout;
    private String accountType;

    /**
     * Production unless setEnv is called; env is read only by toString.
     */
    private PikeEnv env = PikeEnv.ENV_PROD;

    public static CSCallConfig getInstance() {

        return INSTANCE;
    }

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }


    public void setEnv(PikeEnv env) {
        this.env = env;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public byte getTimeout() {
        return timeout;
    }

    public String getAccountType() {
        return accountType;
    }

    @Override
    public String toString() {
        return "env=" + env + ", " +
                "timeout=" + timeout + ", " +
                "accountType=" + accountType;
    }
}
