/*
 * Static typed getters and setters over the DataBoard singleton, with one fixed string key per
 * setting and a default returned when the key is absent. Writes go through putQuietly and reads
 * through the typed get methods. The generic get/put methods at the end reach the same store, so
 * passing one of the keys used here reads or writes the same value as its typed accessor.
 */
package com.meituan.banma.starfire.utility;

import com.meituan.banma.databoard.DataBoard;

public class PrefsStore {

    // 支持的第三方地图应用的云控配置
    public static void setNavList(String navList) {
        // MapNavigator reads this as a JSON integer array. The empty-string default makes it fall
        // back to all known map packages.
        DataBoard.getInstance().putQuietly("def_nav_list", navList);
    }

    public static String getNavList() {
        return DataBoard.getInstance().getString("def_nav_list", "");
    }

    public static void setPushToken(String pushToken) {
        DataBoard.getInstance().putQuietly("pushToken", pushToken);
    }

    public static String getPushToken() {
        return DataBoard.getInstance().getString("pushToken", "");
    }

    public static void setPushState(int pushState) {
        // Stored as an int, and 0 is returned when nothing has been written.
        DataBoard.getInstance().putQuietly("push_state", pushState);
    }

    public static int getPushState() {
        return DataBoard.getInstance().getInt("push_state", 0);
    }

    public static void setDebugPushState(boolean isEnable) {
        // No typed getter exists for this key. It can be read only through getBoolean with the
        // same key string.
        DataBoard.getInstance().putQuietly("debug_push_state", isEnable);
    }

    public static void setCatState(int catState) {
        DataBoard.getInstance().putQuietly("cat_state", catState);
    }

    public static int getCatState() {
        return DataBoard.getInstance().getInt("cat_state", 0);
    }

    public static void setUserInfo(String userInfo) {
        DataBoard.getInstance().putQuietly("user_info", userInfo);
    }

    public static String getUserInfo() {
        return DataBoard.getInstance().getString("user_info", "");
    }

    public static void setAccountSource(int accountSource) {
        DataBoard.getInstance().putQuietly("account_source", accountSource);
    }

    public static int getAccountSource() {
        return DataBoard.getInstance().getInt("account_source", 0);
    }

    public static void setOrgCityId(String orgCityId) {
        // Stored as a String. Absence reads as "0", while the org id below reads as "-1".
        DataBoard.getInstance().putQuietly("org_city_id", orgCityId);
    }

    public static String getOrgCityId() {
        return DataBoard.getInstance().getString("org_city_id", "0");
    }

    public static void setOrgId(String orgId) {
        DataBoard.getInstance().putQuietly("org_id", orgId);
    }

    public static String getOrgId() {
        return DataBoard.getInstance().getString("org_id", "-1");
    }

    public static void setDefaultTab(int defaultTab) {
        DataBoard.getInstance().putQuietly("default_tab", defaultTab);
    }

    public static int getDefaultTab() {
        return DataBoard.getInstance().getInt("default_tab", 0);
    }

    public static String getAppUuid() {
        return DataBoard.getInstance().getString("app_uuid", "");
    }

    public static void setAppUuid(String appUuid) {
        DataBoard.getInstance().putQuietly("app_uuid", appUuid);
    }

    //定位相关配置
    public static void setLocationConfig(int locationConfig) {
        DataBoard.getInstance().putQuietly("location_config", locationConfig);
    }

    /**
     * Unlike most int settings here, the default is 1, not 0.
     */
    public static int getLocationConfig() {
        return DataBoard.getInstance().getInt("location_config", 1);
    }

    public static void setWaterMaskConfig(int waterMaskConfig) {
        DataBoard.getInstance().putQuietly("water_mask_config", waterMaskConfig);
    }

    public static int getWaterMaskConfig() {
        return DataBoard.getInstance().getInt("water_mask_config", 0);
    }

    public static void setMonitorConfig(String monitorConfig) {
        DataBoard.getInstance().putQuietly("monitor_config", monitorConfig);
    }

    public static String getMonitorConfig() {
        return DataBoard.getInstance().getString("monitor_config", "");
    }

    //Mrn降级相关配置
    public static void setMrnSdkDegrade(int state) {
        DataBoard.getInstance().putQuietly("mrn_sdk_degrade", state);
    }

    public static int getMrnSdkDegrade() {
        // Defaults to 1 when unset, as does the backup-URL flag below.
        return DataBoard.getInstance().getInt("mrn_sdk_degrade", 1);
    }

    public static void setMrnBundleDegradeConfig(String state) {
        DataBoard.getInstance().putQuietly("mrn_bundle_degrade_config", state);
    }

    public static String getMrnBundleDegradeConfig() {
        return DataBoard.getInstance().getString("mrn_bundle_degrade_config", "");
    }

    public static void setMrnBackupUrlDegrade(int state) {
        DataBoard.getInstance().putQuietly("mrn_backup_url_degrade", state);
    }

    public static int getMrnBackupUrlDegrade() {
        return DataBoard.getInstance().getInt("mrn_backup_url_degrade", 1);
    }

    public static void setLastRunningCrashState(boolean isLastRunningCrash) {
        DataBoard.getInstance().putQuietly("last_running_crash_state", isLastRunningCrash);
    }

    public static boolean getLastRunningCrashState() {
        return DataBoard.getInstance().getBoolean("last_running_crash_state", false);
    }

    public static void setMrnConfigFetchState(boolean fetchState) {
        DataBoard.getInstance().putQuietly("mrn_config_fetch_state", fetchState);
    }

    public static boolean getMrnConfigFetchState() {
        return DataBoard.getInstance().getBoolean("mrn_config_fetch_state", false);
    }

    public static void setKeyEnvConfig(String config) {
        // Write-only through typed methods. Reading needs getString with the same key.
        DataBoard.getInstance().putQuietly("key_env_config", config);
    }

    public static void setOneClickState(boolean oneClickState) {
        // Write-only through typed methods. getBoolean with this key reads it back.
        DataBoard.getInstance().putQuietly("one_click_state", oneClickState);
    }

    public static void setLoginSucceedTime(long loginSucceedTime) {
        // Stored as a long, and 0 is returned when never set.
        DataBoard.getInstance().putQuietly("login_succeed_time", loginSucceedTime);
    }

    public static long getLoginSucceedTime() {
        return DataBoard.getInstance().getLong("login_succeed_time", 0);
    }

    public static void setAppForceUpdateState(int appForceUpdateState) {
        DataBoard.getInstance().putQuietly("app_force_update_state", appForceUpdateState);
    }

    public static int getAppForceUpdateState() {
        return DataBoard.getInstance().getInt("app_force_update_state", 0);
    }

    /**
     * Generic accessors for keys without a typed method. The caller supplies both the key and the
     * default, so a typo in the key silently returns the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return DataBoard.getInstance().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return DataBoard.getInstance().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return DataBoard.getInstance().getString(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return DataBoard.getInstance().getLong(key, defaultValue);
    }

    /**
     * Same putQuietly path as the typed setters. The parameter name carries no meaning beyond the
     * value written.
     */
    public static void putBoolean(String key, boolean oneClickState) {
        DataBoard.getInstance().putQuietly(key, oneClickState);
    }

    public static void putInt(String key, int state) {
        DataBoard.getInstance().putQuietly(key, state);
    }

    public static void putLong(String key, long state) {
        DataBoard.getInstance().putQuietly(key, state);
    }


    public static void putString(String key, String state) {
        DataBoard.getInstance().putQuietly(key, state);
    }
}
