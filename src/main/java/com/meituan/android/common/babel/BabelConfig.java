/*
 * Abstract source of the app identity that Babel.toJson copies into each batch body; getApkHash is
 * not among the fields it sends.
 */
package com.meituan.android.common.babel;

/**
 * The app's identity sent with every log.
 */
public abstract class BabelConfig {

    public abstract String getUuid();

    public abstract String getAppName();

    public abstract String getToken();

    public abstract String getBuildVersion();

    public abstract String getAppVersion();

    public abstract String getApkHash();

    public abstract String getChannel();
}
