package com.meituan.android.mrn.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The page a container opens, read from its uri: mrn_biz, mrn_entry and mrn_component. The
 * bundle of a page is named rn_&lt;biz&gt;_&lt;entry&gt;.
 */
public class ComponentInfo {
    public static final String KEY_BIZ = "mrn_biz";
    public static final String KEY_ENTRY = "mrn_entry";
    public static final String KEY_COMPONENT = "mrn_component";
    public static final String KEY_BACKUP_URL = "mrn_backup_url";

    private final Uri uri;
    private final String biz;
    private final String entry;
    private final String component;

    private ComponentInfo(Uri uri, String biz, String entry, String component) {
        this.uri = uri;
        this.biz = biz;
        this.entry = entry;
        this.component = component;
    }

    /**
     * Null when the uri lacks biz, entry or component.
     */
    public static ComponentInfo fromUri(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String biz = uri.getQueryParameter(KEY_BIZ);
        String entry = uri.getQueryParameter(KEY_ENTRY);
        String component = uri.getQueryParameter(KEY_COMPONENT);
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(entry) || TextUtils.isEmpty(component)) {
            return null;
        }
        return new ComponentInfo(uri, biz, entry, component);
    }

    public Uri getUri() {
        return uri;
    }

    public String getBiz() {
        return biz;
    }

    public String getEntry() {
        return entry;
    }

    public String getComponentName() {
        return component;
    }

    public String getBundleName() {
        return "rn_" + biz + "_" + entry;
    }

    /**
     * The uri's other query parameters, passed to the page as its launch properties.
     */
    public Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.startsWith("mrn_")) {
                options.putString(key, uri.getQueryParameter(key));
            }
        }
        return options;
    }

    public String getBackupUrl() {
        return uri.getQueryParameter(KEY_BACKUP_URL);
    }
}
