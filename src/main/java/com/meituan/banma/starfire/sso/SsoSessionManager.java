/*
 * A process-wide singleton that holds SSO session state. It keeps in-progress flags for login and
 * renew, and a cached ssoid mirrored into DataBoard and NativePrefs. It also holds a cookie
 * setting that is read once, and a renew success counter that resets each day. init configures the
 * SsoManager client, choosing the environment and client id from isTestEnv.
 */
package com.meituan.banma.starfire.sso;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.ssologin.Environment;
import com.meituan.ssologin.SsoManager;

public class SsoSessionManager {
    /**
     * Shared, publicly reachable singleton that callers use as SsoSessionManager.instance.
     */
    public static SsoSessionManager instance = new SsoSessionManager();

    /**
     * These are volatile and also read and written through synchronized accessors; the accessors
     * are package-private, so only classes in this package change the flags.
     */
    private volatile boolean loginInProgress = false;
    private volatile boolean renewInProgress = false;
    private volatile boolean renewPending = false;
    /**
     * Static and shared; an empty value means it has not been loaded from DataBoard yet.
     */
    private static String cachedSsoId = "";
    /**
     * -1 means not read yet. After the first read (default 0) the value is never reloaded, so
     * later DataBoard changes have no effect in this process.
     */
    private static int cookieConfig = -1;

    synchronized boolean isLoginInProgress() {
        return loginInProgress;
    }

    synchronized void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    synchronized Boolean getRenewInProgress() {
        return renewInProgress;
    }

    synchronized void setRenewInProgress(Boolean renewInProgress) {
        this.renewInProgress = renewInProgress;
    }

    synchronized Boolean getRenewPending() {
        return renewPending;
    }

    synchronized void setRenewPending(Boolean renewPending) {
        this.renewPending = renewPending;
    }

    public void init(Application application) {

        boolean isTestEnv = isTestEnv();

        // isTestEnv selects both the host environment and the client id, so the two always match.
        SsoManager.ClientBuilder builder = new SsoManager.ClientBuilder()
                .setHostType(isTestEnv ? Environment.TEST : Environment.PROD)
                .setClientId(isTestEnv ? "YOUR_TEST_CLIENT_ID" : "YOUR_PROD_CLIENT_ID")
                .setTitle("星火")
                .setShowLogo(true)
                .setSkipAllowed(false)
                .setShowExtraEntries(true)
                .setDarkMode(true)
                .setHostAppId(153)
                .putExtraParam("工单反馈", "https://tickets.example/ticket/create?cid=33&tid=2778&iid=12578")
                .putHeader("《Example星火隐私政策》", "https://config.example/bm/config/starfire-privacy-protocol.html");

        builder.build(application);
    }

    public boolean isFirstLaunch() {
        // Defaults to true when the key has never been written.
        return DataBoard.getInstance().getBoolean("key_no_first_logged", true);
    }

    public void cacheSsoId(String ssoId) {
        // Empty ids are ignored, so this method never wipes the cache. The same id is stored as
        // both the user token and the session key in NativePrefs.
        if (!TextUtils.isEmpty(ssoId)) {
            cachedSsoId = ssoId;
            DataBoard.getInstance().putQuietly("key_sso_login_success_id", ssoId);
            NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, ssoId);
            NativePrefs.put(NCUserImpl.KEY_SESSION_KEY, ssoId);
            Logger.log("sso_tag", "更新缓存的banma-ssoid");
        }
    }

    public String getCachedSsoId() {
        // When memory is empty, the value is reloaded from DataBoard. If that is also empty, "" is
        // returned and the next call reads DataBoard again.
        if (TextUtils.isEmpty(cachedSsoId)) {
            cachedSsoId = DataBoard.getInstance().getString("key_sso_login_success_id", "");
            Logger.log("sso_tag", "获取缓存的banma-ssoid");
        }
        return cachedSsoId;
    }

    public void clearCachedSsoId() {
        cachedSsoId = "";
        DataBoard.getInstance().putQuietly("key_sso_login_success_id", "");
        // The user id is cleared too, although cacheSsoId never sets it.
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "");
        NativePrefs.put(NCUserImpl.KEY_SESSION_KEY, "");
        Logger.log("sso_tag", "清空缓存的banma-ssoid");
    }

    public int getCookieConfig() {
        if (cookieConfig == -1) {
            cookieConfig = DataBoard.getInstance().getInt("key_use_storage_cookie_config", 0);
        }
        return cookieConfig;
    }

    /**
     * The stored count only counts if its date string matches today. A stale date returns 0
     * without resetting the stored values.
     */
    public int getRenewSuccessCount() {
        final String dateStr = DateUtils.formatDate(System.currentTimeMillis());
        String todayDate = DataBoard.getInstance().getString("key_sso_renew_success_date", "");
        return dateStr.equals(todayDate) ? DataBoard.getInstance().getInt("key_sso_renew_success_count", 0) : 0;
    }

    /**
     * Example: if the stored date is yesterday with count 5, the date becomes today, the count is
     * reset to 0, and then 1 is written. On the same day, a stored 2 becomes 3.
     */
    public void increaseRenewSuccessCount() {
        int count;
        final String dateStr = DateUtils.formatDate(System.currentTimeMillis());
        String todayDate = DataBoard.getInstance().getString("key_sso_renew_success_date", "");
        if (dateStr.equals(todayDate)) {
            count = DataBoard.getInstance().getInt("key_sso_renew_success_count", 0);
        } else {
            DataBoard.getInstance().putQuietly("key_sso_renew_success_date", dateStr);
            DataBoard.getInstance().putQuietly("key_sso_renew_success_count", Integer.valueOf(0));
            count = 0;
        }

        DataBoard.getInstance().putQuietly("key_sso_renew_success_count", Integer.valueOf(count + 1));
    }

    /**
     * Always false, so init uses the PROD environment and the sso_env cookie is never set.
     */
    public boolean isTestEnv() {
        return false;
    }
}
