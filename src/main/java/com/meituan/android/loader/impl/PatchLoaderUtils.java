/*
 * Validates a downloaded package file and unpacks parts of it. checkFileMd5 compares the file's
 * MD5, as a hex string from toHex, with an expected value. verifyPatchSignature requires every
 * certificate of the package to be one the running app is signed with. extractLibsFromApk then
 * copies its "lib/" and "assets/" entries into a folder under the cache dir. None of these methods
 * calls another except checkFileMd5, which uses toHex, so the caller decides the order.
 */
package com.meituan.android.loader.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks of a downloaded library package (MD5, signed with the app's own certificate) and the
 * extraction of its libraries ("lib/...") and assets ("assets/...").
 */
final class PatchLoaderUtils {

    private PatchLoaderUtils() {
    }

    /**
     * Emits two lowercase digits per byte, high nibble first; the masks drop sign extension, so
     * (byte) 0xFF gives "ff" and 0x0A gives "0a".
     */
    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    /**
     * Streams the file through the digest in 8 KB chunks and compares case-insensitively; a
     * missing file, a read error or a null md5 all yield false.
     */
    static boolean checkFileMd5(String md5, File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest()).equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        } finally {
            DynFileUtils.close(in);
        }
    }

    @SuppressWarnings("deprecation")
    static boolean verifyPatchSignature(Context context, String path) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo patch = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo app = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package the PackageManager cannot parse, or either side without signatures, is
            // rejected.
            if (patch == null || patch.signatures == null || app.signatures == null) {
                return false;
            }
            // Each package certificate must appear among the app's; extra app certificates are
            // allowed.
            for (Signature s : patch.signatures) {
                if (!Arrays.asList(app.signatures).contains(s)) {
                    return false;
                }
            }
            // An empty signature array passes the loop vacuously, so this length check is what
            // rejects an unsigned package.
            return patch.signatures.length > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unpacks the package's "lib/" and "assets/" entries into a folder of the cache dir named
     * after the package file, and returns that folder.
     */
    static String extractLibsFromApk(String apkPath, String cacheDir) throws Exception {
        File apk = new File(apkPath);
        // The folder name is the package file name with "_temp.apk" removed, e.g. "abc_temp.apk"
        // gives cacheDir/abc.
        File out = new File(cacheDir, apk.getName().replace("_temp.apk", ""));
        ZipFile zip = new ZipFile(apk);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Only file entries under lib/ or assets/ are copied, and names containing "../"
                // are skipped; directories come from the parent mkdirs below.
                if (entry.isDirectory() || name.contains("../")
                        || !(name.startsWith("lib/") || name.startsWith("assets/"))) {
                    continue;
                }
                File target = new File(out, name);
                // Creates nested folders such as lib/<abi>/; an existing file at the target is
                // overwritten by the stream.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    DynFileUtils.close(in);
                    DynFileUtils.close(os);
                }
            }
        } finally {
            // Closed even when an entry fails, and the exception still reaches the caller.
            zip.close();
        }
        return out.getAbsolutePath();
    }
}
