/*
 * Stores the user profile that the page sends through the "saveUserInfo" bridge call in a private
 * SharedPreferences file named "GetUserInfoModule". It also exposes the saved user id and misId
 * through static getters. The preferences object is a static field created lazily by
 * initPreferences. The constructor and each getter call initPreferences, so the getters work even
 * before any handler instance exists.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.bean.UserInfo;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.utility.JsonUtils;

/**
 * use for h5 save user info
 *
 */
public class SaveUserInfoHandler extends JsBaseHandler {

    /**
     * Shared by all instances and by the static getters; it stays null until the first
     * initPreferences call.
     */
    private static SharedPreferences preferences;

    public SaveUserInfoHandler() {
        initPreferences();
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        try {
            // The whole payload is mapped onto UserInfo, and each of its fields is then stored
            // under its own key.
            UserInfo info = JsonUtils.fromJson(data, UserInfo.class);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the getters see the new values right after this call.
            preferences.edit()
                    .putLong("bmUserId", info.getBmUserId())
                    .putLong("roleCode", info.getRoleCode())
                    .putString("userName", info.getUserName())
                    .putString("roleDescription", info.getRoleDescription())
                    .putString("roleName", info.getRoleName())
                    .putString("misId", info.getMisId())
                    .putString("url", info.getUrl())
                    .putLong("orgId", info.getOrgId())
                    .putString("orgName", info.getOrgName())
                    .putInt("journalCheck", info.getJournalCheck()).apply();
        } catch (JsonParseException e) {
            // A parse failure is only logged; handle sends no response through responseCallback on
            // any path.
            Logger.error("banma_tag", "json parse error", e.getLocalizedMessage());
        }
        // The event is reported whether or not the payload could be parsed.
        EventReporter.report(2000,
                2003, (int) (SntpClock.currentTimeMillis() / 1000),
                "h5.saveUserInfo", data, "");
    }

    public static long getUserId() {
        initPreferences();
        // Returns 0 until a user id has been saved, just as getMisId returns an empty string.
        return preferences.getLong("bmUserId", 0);
    }

    public static String getMisId() {
        initPreferences();
        return preferences.getString("misId", "");
    }

    /**
     * The method is synchronized, so concurrent first calls cannot each create their own
     * preferences object.
     */
    private synchronized static void initPreferences() {
        if (null == preferences) {
            preferences = MainApplication.getInstance().getSharedPreferences("GetUserInfoModule", Context.MODE_PRIVATE);
        }
    }

    @Override
    public String getHandlerName() {
        return "saveUserInfo";
    }
}
