/*
 * Read-only source of environment and build facts: env name, versions, build number, app id and
 * debug flag.
 */
package com.meituan.msc.devsupport.interfaces;

public interface DebugInfoProvider {

    String getEnvName();

    String getAppVersion();

    int getBuildNumber();

    int getVersionCode();

    String getAppId();

    boolean isDebugMode();
}
