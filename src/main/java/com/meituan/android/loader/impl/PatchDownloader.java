/*
 * Builds the library-list request URL from a configurable base address and the host's identity,
 * then fetches the response body as text. buildPatchListUrl reads the static DynSyncTask.appHash
 * and DynSyncController.context, so both must be set before it is called; fetchBody only takes the
 * finished URL.
 */
package com.meituan.android.loader.impl;

import android.net.Uri;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library-list backend: GET {@code <dynloader.base.url>/dynloader/list} (system property,
 * this machine by default) with the host's identity as query.
 */
final class PatchDownloader {

    private PatchDownloader() {
    }

    static String buildPatchListUrl(AppInfoProvider info) {
        String base = System.getProperty("dynloader.base.url", "http://127.0.0.1:8480/");
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + "dynloader/list" : base + "/dynloader/list").buildUpon();
        builder.appendQueryParameter("appHash", DynSyncTask.appHash);
        builder.appendQueryParameter("uuid", info.getUuid(DynSyncController.context));
        builder.appendQueryParameter("channel", info.getChannel(DynSyncController.context));
        // The numeric user id is sent in decimal, so an id of 0 is sent as "0".
        builder.appendQueryParameter("userId", String.valueOf(info.getUserId(DynSyncController.context)));
        builder.appendQueryParameter("os", "android");
        return builder.build().toString();
    }

    /**
     * Returns the body decoded as UTF-8, or null when the status is anything but 200, including
     * other 2xx codes; connection and read failures throw instead.
     */
    static String fetchBody(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            in = connection.getInputStream();
            return new String(DynFileUtils.readAll(in), "UTF-8");
        } finally {
            // Runs whether the body was read, the status was rejected or reading threw, so the
            // connection is always disconnected.
            DynFileUtils.close(in);
            connection.disconnect();
        }
    }
}
