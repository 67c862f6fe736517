/*
 * Reports app upgrade stages through EventReporter, in seconds from System.currentTimeMillis. It
 * also keeps track of an upgrade in progress across restarts. reportUpgradeStart saves the target
 * version in DataBoard. reportUpgradeResult compares that saved version with the installed
 * version, reports appUpgradeSuccess on a match, and clears the saved version so it is reported
 * only once.
 */
package com.meituan.banma.starfire.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.net.bean.UpdateInfo;

import java.util.HashMap;

public class UpgradeReporter {

    private static final String BANMA_TAG = "banma_tag";
    /**
     * DataBoard key for the version of the upgrade that was started and not yet confirmed.
     */
    private static final String UPGRADE_VERSION = "app_upgrade_version";

    private static void saveUpgradeVersion(String version) {
        DataBoard.getInstance().putQuietly(UPGRADE_VERSION, version);
    }

    public static void reportUpgradeStart(UpdateInfo updateInfo) {
        reportUpgradeEvent("appUpgradeStart", updateInfo);
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getAppVersion())) {
            saveUpgradeVersion(updateInfo.getAppVersion());
        }
    }

    /**
     * Example: saved "5.2" and installed "5.2" reports success and clears the key. Installed "5.1"
     * reports nothing and keeps "5.2" for a later check.
     */
    public static void reportUpgradeResult() {
        Log.d(BANMA_TAG, "appVersion:" + AppInfo.installedVersionName + " upgradeVersion:" +
                DataBoard.getInstance().getString(UPGRADE_VERSION, ""));
        if (DataBoard.getInstance().getString(UPGRADE_VERSION, "").equals(AppInfo.installedVersionName)) {
            sendUpgradeEvent("appUpgradeSuccess", DataBoard.getInstance().getString(UPGRADE_VERSION, ""));
            saveUpgradeVersion("");
        }
    }

    public static void reportUpgradeEvent(String event, UpdateInfo updateInfo) {
        String upgradeVersion = "";
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getAppVersion())) {
            upgradeVersion = updateInfo.getAppVersion();
        }
        sendUpgradeEvent(event, upgradeVersion);
    }

    private static void sendUpgradeEvent(String event, String upgradeVersion) {
        HashMap<String, Object> map = null;

        // With an empty version the map stays null and the event is sent with no extra data.
        if (!TextUtils.isEmpty(upgradeVersion)) {
            map = new HashMap<>();
            map.put("upgradeVersion", upgradeVersion);
        }
        EventReporter.report(event, (int) (System.currentTimeMillis() / 1000), map);
        Logger.info(BANMA_TAG, event);
    }
}
