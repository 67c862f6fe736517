/*
 * Downloads and installs a bundle version depth first: fetch recurses into meta before handling
 * the bundle itself, so dependencies are installed first. For each version, the callback decides
 * whether to fetch, supplies the archive file and installs it. save streams the body to that file
 * while computing its MD5, which is checked against zipMd5. Any exception, including one from a
 * dependency, stops the walk and reaches the listener as onFailure. The downloaded flag in
 * SuccessInfo describes only the top bundle.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fetches a bundle version the server offered and installs it, the bundles it needs (meta) first.
 * The callback decides whether it is fetched, where the archive goes and how it is installed. Runs
 * on the caller's thread.
 */
public class BundleDownloader {
    private final Context context;
    private final BundleUpdateCallback callback;

    public BundleDownloader(Context context, BundleUpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void download(ResponseBundle bundle, boolean writeToLocalIfNeeded, BundleDownloadListener listener) {
        try {
            // Only the top bundle's result is kept; the results of the dependencies are dropped.
            boolean downloaded = fetch(bundle, writeToLocalIfNeeded, listener);
            listener.onSuccess(new BundleDownloadListener.SuccessInfo(bundle, downloaded));
        } catch (Exception e) {
            listener.onFailure(new BundleDownloadListener.FailureInfo(bundle, e));
        }
    }

    private boolean fetch(ResponseBundle bundle, boolean writeToLocalIfNeeded, BundleDownloadListener listener)
            throws IOException {
        if (bundle.meta != null) {
            for (ResponseBundle dependency : bundle.meta) {
                // A failing dependency throws here, before the parent's own shouldDownload is
                // asked.
                fetch(dependency, writeToLocalIfNeeded, listener);
            }
        }
        // A version the callback declines reports no states and counts as success, without
        // anything being fetched.
        if (!callback.shouldDownload(bundle.name, bundle.version, writeToLocalIfNeeded)) {
            return false;
        }
        if (TextUtils.isEmpty(bundle.url)) {
            throw new IOException(bundle.name + "(" + bundle.version + ") has no download url");
        }
        File file = callback.getDownloadFile(bundle.name, bundle.version);
        if (file == null) {
            throw new IOException("no place to download " + bundle.name + "(" + bundle.version + ")");
        }
        listener.onStateChanged(new BundleDownloadListener.StateInfo(bundle, BundleDownloadListener.StateInfo.DOWNLOADING));
        String md5 = save(bundle.url, file);
        // An empty zipMd5 skips the check. The comparison ignores case because save writes
        // lower-case hex. Deleting the file keeps a corrupt archive from being installed later.
        if (!TextUtils.isEmpty(bundle.zipMd5) && !bundle.zipMd5.equalsIgnoreCase(md5)) {
            file.delete();
            throw new IOException(bundle.name + "(" + bundle.version + ") archive md5 " + md5 + " is not " + bundle.zipMd5);
        }
        listener.onStateChanged(new BundleDownloadListener.StateInfo(bundle, BundleDownloadListener.StateInfo.INSTALLING));
        boolean installed = callback.installBundle(bundle.name, bundle.version, file,
                new BundleZipInfo(new BundleInfo(bundle.name, bundle.version)));
        // The install must succeed, and the callback must then also report the version as usable.
        if (!installed || !callback.isBundleUsable(bundle.name, bundle.version)) {
            throw new IOException(bundle.name + "(" + bundle.version + ") could not be installed");
        }
        return true;
    }

    /**
     * Writes the url's body to file; returns the body's MD5 in hex.
     */
    private static String save(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 15 s to connect and up to 30 s for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, such as 304 or 404, fails the download before anything is
            // written.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + url + " answered " + code);
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream
                // throws instead.
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x writes each byte as two lower-case digits, for example -1 as "ff" and 10 as
                // "0a", so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5; the wrap only keeps the method's
            // IOException signature.
            throw new IOException(e);
        } finally {
            // Runs on success and on every error, so the connection is always released.
            connection.disconnect();
        }
    }
}
