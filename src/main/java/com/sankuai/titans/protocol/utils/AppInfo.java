/*
 * Exposes an app's numeric version code and its version name string.
 */
package com.sankuai.titans.protocol.utils;

public interface AppInfo {

    int getVersionCode();

    String getVersionName();

}
