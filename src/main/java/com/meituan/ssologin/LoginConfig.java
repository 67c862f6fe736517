package com.meituan.ssologin;

/**
 * Reads the client settings the SDK was set up with.
 */
public class LoginConfig {
    private static final LoginConfig INSTANCE = new LoginConfig();

    public static LoginConfig getInstance() {
        return INSTANCE;
    }

    public static SsoManager.ClientBuilder getConfig() {
        return SsoManager.instance.getClientConfig();
    }

    public static boolean isSelectAccountMode() {
        return SsoManager.instance.isSelectAccountLoginEnabled();
    }

    /**
     * The client the login is for, sent as the source of an SMS login.
     */
    public String getSource() {
        SsoManager.ClientBuilder config = getConfig();
        return config == null ? "" : config.getClientId();
    }
}
