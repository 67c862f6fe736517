/*
 * Declares the host's user id, channel and uuid for subclasses to supply. getApkHash hashes the
 * installed APK file and caches the result in a static field shared by every subclass instance.
 */
package com.meituan.android.loader.impl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The host's identity sent with each library-list request; the APK hash is the MD5 of the
 * installed package file.
 */
abstract class AppInfoProvider {

    /**
     * Stays null after a failed read, so the next call tries again.
     */
    private static volatile String apkHash;

    public abstract long getUserId(Context context);

    public abstract String getChannel(Context context);

    public abstract String getUuid(Context context);

    /**
     * "" when the installed package cannot be read.
     */
    public String getApkHash(Context context) {
        if (apkHash != null) {
            return apkHash;
        }
        if (context == null) {
            return "";
        }
        InputStream in = null;
        try {
            File apk = new File(context.getApplicationInfo().sourceDir);
            in = new FileInputStream(apk);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Cached only on success, as PatchLoaderUtils.toHex of the 16-byte MD5 digest.
            apkHash = PatchLoaderUtils.toHex(digest.digest());
            return apkHash;
        } catch (Throwable e) {
            // Any error, such as an unreadable sourceDir or a missing MD5 algorithm, returns ""
            // without caching it.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
