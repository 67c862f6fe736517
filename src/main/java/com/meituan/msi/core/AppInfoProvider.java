/*
 * Supplies the host app's ids, name, version, channel and offline flag.
 */
package com.meituan.msi.core;

public interface AppInfoProvider {
    String getAppId();

    String getUserId();

    String getAppName();

    String getAppVersion();

    String getChannel();

    boolean isOffline();
}
