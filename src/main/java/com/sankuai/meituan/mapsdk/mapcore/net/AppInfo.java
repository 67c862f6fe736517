/*
 * Reads and caches, in static fields, the app's package name and the SHA-1 of its first signing
 * certificate as colon-separated uppercase hex pairs. Each getter returns the cached value when it
 * is non-empty, and otherwise computes it from the context and stores it. With a null context, or
 * when the lookup fails, each returns whatever is cached, which may be null.
 */
package com.sankuai.meituan.mapsdk.mapcore.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * AppInfo
 */
final class AppInfo {

    private static String packageName;
    private static String signatureSha1;

    static String getPackageName(@NonNull Context context) {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    static String getSignatureSha1(@NonNull Context context) {
        if (!TextUtils.isEmpty(signatureSha1)) {
            return signatureSha1;
        }
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                // Only the first signature is hashed. Any exception from the lookup or the digest
                // is caught below and leaves the cache empty, so the next call tries again.
                Signature sign = manager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0];
                byte[] cert = sign.toByteArray();
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                sha1.update(cert);
                byte[] publicKey = sha1.digest();
                signatureSha1 = toHexString(publicKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signatureSha1;
    }

    private static String toHexString(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = data.length; i < len; i++) {
            appendHexByte(data[i], buffer);
            // The separator goes only between bytes, so bytes 0x0A and 0xFF give "0A:FF" with no
            // trailing colon.
            if (i < len - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    private static void appendHexByte(byte data, StringBuffer buffer) {
        char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // The high nibble is masked before shifting, so a negative byte such as -1 gives (0xF0 &
        // -1) >> 4 = 15, a valid index, and "FF" overall.
        buffer.append((HEX[(0x0F0 & data) >> 4])).append(HEX[0xF & data]);
    }
}
