/*
 * Picks the backup base URL: a fixed test host in debug builds, otherwise the "banma.backup.url"
 * system property or its default.
 */
package com.meituan.banma.base.net.backup;

import com.meituan.banma.base.common.AppContext;

public class BackupChannelUrls {
    public static String getBaseUrl() {
        if (AppContext.isDebug()) {
            return "http://backup-api.test.example/";
        }
        return System.getProperty("banma.backup.url", "http://backup-api.example/");
    }
}
