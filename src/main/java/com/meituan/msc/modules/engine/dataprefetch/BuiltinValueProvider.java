/*
 * Supplies the fixed set of built-in prefetch parameters (app, page, user, device, host, time and
 * city values) from the app info, page URL and app uuid given to the constructor, and from the
 * host environment. supports accepts only keys listed in BUILTIN_KEYS, and resolve maps each of
 * those keys to its value. resolve returns null for an unknown key or when a value is missing.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.MSCUserCenter;
import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;
import com.meituan.msc.modules.update.bean.AppInfo;

/**
 * 内置的默认参数提供者
 * 根据invoke给的具体key查询相关值
 */
public class BuiltinValueProvider extends ParamResolver {
    /**
     * Must stay in step with the branches in resolve: ValueTemplateParser only calls resolve after
     * supports says yes, so a key missing here is never resolved by this provider even if resolve
     * handles it.
     */
    private static String[] BUILTIN_KEYS = new String[]{
            "app.id",
            "app.version",
            "app.uuid",
            "path",
            "query",
            "user.token",
            "user.id",
            "os.name",
            "os.version",
            "device.productModel",
            "uuid",
            "host.name",
            "host.version",
            "timestamp",
            "selected_city.id",
    };

    /**
     * May be null; app.id and app.version then resolve to null instead of throwing.
     */
    private AppInfo appInfo;
    private String pageUrl;
    private String appUuid;

    public BuiltinValueProvider(AppInfo appInfo, String pageUrl, String appUuid) {
        this.appInfo = appInfo;
        this.pageUrl = pageUrl;
        this.appUuid = appUuid;
    }

    /**
     * 是否支持该参数
     */
    @Override
    public boolean supports(String paramKey) {
        for (String key : BUILTIN_KEYS) {
            if (TextUtils.equals(paramKey, key)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public Object resolve(String key) {
        if (TextUtils.equals(key, "app.id")) {
            return this.appInfo != null ? this.appInfo.getAppId() : null;
        }
        if (TextUtils.equals(key, "app.version")) {
            return this.appInfo != null ? this.appInfo.getVersion() : null;
        }
        if (TextUtils.equals(key, "app.uuid")) {
            return this.appUuid;
        }
        if (TextUtils.equals(key, "path")) {
            // Path and query are split out of the page URL, e.g. "pages/index?id=3" gives path
            // "pages/index" and query "id=3"; a URL without a query gives a null query.
            return Uri.parse(this.pageUrl).getPath();
        }
        if (TextUtils.equals(key, "query")) {
            return Uri.parse(this.pageUrl).getQuery();
        }
        if (TextUtils.equals(key, "user.token")) {
            MSCUserCenter userCenter = MSCEnvHelper.getMSCUserCenter();
            if (userCenter != null && userCenter.isLogin()) {
                return userCenter.getToken();
            }
            return null;
        }
        if (TextUtils.equals(key, "user.id")) {
            String userID
                    = MSCEnvHelper.getEnvInfo().getUserID();
            // Empty strings become null so the template parser treats the value as missing and
            // moves on to the next || key or the ?? default.
            if (TextUtils.isEmpty(userID)) {
                return null;
            }
            return userID;
        }
        if (TextUtils.equals(key, "os.name")) {
            return "Android";
        }
        if (TextUtils.equals(key, "os.version")) {
            return Build.VERSION.RELEASE;
        }
        if (TextUtils.equals(key, "device.productModel")) {
            return Build.MODEL;
        }
        if (TextUtils.equals(key, "uuid")) {
            String uuid
                    = MSCEnvHelper.getEnvInfo().getUUID();
            if (TextUtils.isEmpty(uuid)) {
                return null;
            }
            return uuid;
        }
        if (TextUtils.equals(key, "host.name")) {
            String appName = MSCEnvHelper.getEnvInfo().getAppName();
            if (TextUtils.isEmpty(appName)) {
                return null;
            }
            return appName;
        }
        if (TextUtils.equals(key, "host.version")) {
            String appVersionName = MSCEnvHelper.getEnvInfo().getAppVersionName();
            if (TextUtils.isEmpty(appVersionName)) {
                return null;
            }
            return appVersionName;
        }
        if (TextUtils.equals(key, "timestamp")) {
            // A Long in milliseconds; resolveToString turns it into text through toString.
            return System.currentTimeMillis();
        }

        if (TextUtils.equals(key, "selected_city.id")) {
            return MSCEnvHelper.getCityController().getCityId();
        }
        // Reached only for keys that supports rejects, so resolution through ValueTemplateParser
        // never gets here.
        return null;
    }
}
