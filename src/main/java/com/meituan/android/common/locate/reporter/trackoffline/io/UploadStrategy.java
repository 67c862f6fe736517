package com.meituan.android.common.locate.reporter.trackoffline.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

/**
 * When a store uploads: only with a network, and over mobile data only while the day's mobile
 * bytes stay under MAX_MOBILE_TRAFFIC_UPLOAD_LIMIT. Everything is uploaded at most once every
 * UPLOAD_ALL_DATA_TIME_GAP_LIMIT ms; between those, only the files no record goes into any more.
 * The day's bytes and the last full upload are kept per store in the preferences
 * "locate_store_upload".
 */
class UploadStrategy {

    private final Context context;
    private final String tag;
    private final StoreUploadConfigs configs;
    private final SharedPreferences preferences;

    UploadStrategy(Context context, String tag, StoreUploadConfigs configs) {
        this.context = context;
        this.tag = tag;
        this.configs = configs;
        this.preferences = context.getSharedPreferences("locate_store_upload", Context.MODE_PRIVATE);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private boolean isMobile(NetworkInfo info) {
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private long mobileBytesToday() {
        if (preferences.getInt(tag + "_day", 0) != today()) {
            return 0;
        }
        return preferences.getLong(tag + "_mobile_bytes", 0);
    }

    boolean shouldUpload() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !isMobile(info) || mobileBytesToday() < configs.MAX_MOBILE_TRAFFIC_UPLOAD_LIMIT;
    }

    boolean isUploadAll() {
        long last = preferences.getLong(tag + "_last_upload_all", 0);
        return System.currentTimeMillis() - last >= configs.UPLOAD_ALL_DATA_TIME_GAP_LIMIT;
    }

    void onUploadAll() {
        preferences.edit().putLong(tag + "_last_upload_all", System.currentTimeMillis()).apply();
    }

    void onUploaded(long length) {
        NetworkInfo info = activeNetwork();
        if (info == null || !isMobile(info)) {
            return;
        }
        preferences.edit().putInt(tag + "_day", today())
                .putLong(tag + "_mobile_bytes", mobileBytesToday() + length).apply();
    }
}
