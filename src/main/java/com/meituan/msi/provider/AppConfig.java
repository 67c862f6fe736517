package com.meituan.msi.provider;

/**
 * What MSI needs to know of the host app.
 */
public interface AppConfig {

    String getAppName();
}
