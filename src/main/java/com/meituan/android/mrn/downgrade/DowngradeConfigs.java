/*
 * Holds the page-switch rules and finds the one that applies to a page being opened. The first
 * lookup registers with Horn and applies any cached config, and later pushes replace the whole
 * rule list. getConfigData checks rules in list order, filtering by bundle name and version, then
 * comparing the rule's source uri with the page's uri and its launch map.
 */
package com.meituan.android.mrn.downgrade;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.utils.ExceptionUtils;

import java.util.Collections;
import java.util.List;

/**
 * The page-switch rules of MRNPageSwitch, delivered by Horn as a JSON array of {@link ConfigData}.
 */
public class DowngradeConfigs {
    static final String HORN_KEY = "mrn_downgrade_config_android_common";

    /**
     * Null only until the first lookup; after that it always holds a list, possibly empty, that
     * update swaps whole.
     */
    private static volatile List<ConfigData> configs;

    private static synchronized void ensureRegistered() {
        if (configs != null) {
            return;
        }
        // Set to an empty list before registering, so a second call returns early and readers
        // never see null.
        configs = Collections.emptyList();
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean success, String config) {
                // A failed fetch is ignored and the current rules stay in force.
                if (success) {
                    update(config);
                }
            }
        };
        Horn.register(HORN_KEY, callback);
        // Applying the cached config right away lets the first lookup use the rules from the last
        // run without waiting for the callback.
        String cached = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(cached)) {
            update(cached);
        }
    }

    static void update(String config) {
        List<ConfigData> parsed = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                parsed = new Gson().fromJson(config, new TypeToken<List<ConfigData>>() {
                }.getType());
            } catch (Throwable e) {
                ExceptionUtils.logException("[DowngradeConfigs@update]", e);
            }
        }
        // An empty or unparsable config clears every rule instead of keeping the previous ones.
        configs = parsed == null ? Collections.<ConfigData>emptyList() : parsed;
    }

    /**
     * The first rule whose source is the page at srcPath with srcBundleMap, opened from bundle
     * biz at version; null when no rule applies.
     */
    public static ConfigData getConfigData(String srcPath, ReadableMap srcBundleMap, String biz, String version) {
        ensureRegistered();
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        Uri srcUri = Uri.parse(srcPath);
        for (ConfigData data : configs) {
            if (data == null || data.activity == null || TextUtils.isEmpty(data.activity.src)) {
                continue;
            }
            // An empty biz or version in a rule matches any bundle; a set one must equal the
            // caller's value exactly.
            if (!TextUtils.isEmpty(data.biz) && !TextUtils.equals(data.biz, biz)) {
                continue;
            }
            if (!TextUtils.isEmpty(data.version) && !TextUtils.equals(data.version, version)) {
                continue;
            }
            if (matches(Uri.parse(data.activity.src), srcUri, srcBundleMap)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Scheme, authority and path must be equal, then every query parameter of the rule must match.
     * Extra parameters on the page are ignored.
     */
    private static boolean matches(Uri rule, Uri src, ReadableMap srcBundleMap) {
        if (!TextUtils.equals(rule.getScheme(), src.getScheme())
                || !TextUtils.equals(rule.getAuthority(), src.getAuthority())
                || !TextUtils.equals(rule.getPath(), src.getPath())) {
            return false;
        }
        for (String key : rule.getQueryParameterNames()) {
            String expected = rule.getQueryParameter(key);
            String actual = src.getQueryParameter(key);
            // A parameter missing from the page uri may come from the launch map, but only as a
            // String value.
            if (actual == null && srcBundleMap != null && srcBundleMap.hasKey(key)
                    && srcBundleMap.getType(key) == ReadableType.String) {
                actual = srcBundleMap.getString(key);
            }
            if ("url".equals(key)) {
                if (actual == null || !TextUtils.equals(withoutQuery(expected), withoutQuery(actual))) {
                    return false;
                }
            } else if (!TextUtils.equals(expected, actual)) {
                return false;
            }
        }
        return true;
    }

    private static String withoutQuery(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }
}
