package com.meituan.android.mercury.msc.adaptor.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;
import com.meituan.android.mercury.msc.adaptor.callback.MainPackageCallback;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.extern.MSCEnvHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Replacement for the package service adaptor's (Mercury) main-package fetch: asks the package
 * service for the meta info of a mini-program ({@code GET <base>/msc/metainfo?appId=&scene=}, reply
 * {code, msg, data: MSCMetaInfo}), downloads its main package archive, checks the archive's md5 and
 * unpacks it under the app's files directory ({@code mercury/msc/<appId>/<version>/<package>}).
 * A version already unpacked with the same md5 is not downloaded again. The service address is the
 * system property "msc.package.url"; {@link MSCMetaInfoRequest#metaInfoTestUrl} replaces it.
 * Runs on its own thread; the callback is called there.
 */
public final class MainPackageFetcher {

    public static final String SERVER_SETTING = "msc.package.url";
    public static final String BUSINESS = "msc";
    public static final int FAIL_META_INFO = 1;
    public static final int FAIL_DOWNLOAD = 2;
    private static final String MD5_MARK = ".md5";

    private MainPackageFetcher() {
    }

    public static void fetch(final String appId, final String scene, final boolean loadImmediately,
                             final MSCMetaInfoRequest config, final MainPackageCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MSCMetaInfo metaInfo;
                try {
                    metaInfo = fetchMetaInfo(appId, scene, config);
                } catch (LoadError e) {
                    callback.onFail(FAIL_META_INFO, e);
                    return;
                }
                if (metaInfo.getMscApps() == null || metaInfo.getMscApps().isEmpty()) {
                    callback.onFail(FAIL_META_INFO, new LoadError(404, "no meta info for " + appId));
                    return;
                }
                try {
                    callback.onSuccess(metaInfo, loadMainPackage(metaInfo.getMscApps().get(0)));
                } catch (LoadError e) {
                    callback.onFail(FAIL_DOWNLOAD, e);
                }
            }
        }, "mercury-msc-" + appId);
        thread.start();
    }

    private static String baseUrl(MSCMetaInfoRequest config) {
        if (config != null && !TextUtils.isEmpty(config.metaInfoTestUrl)) {
            return config.metaInfoTestUrl;
        }
        return System.getProperty(SERVER_SETTING, "https://ddd.example");
    }

    private static String extraQuery(MSCMetaInfoRequest config) throws IOException {
        StringBuilder query = new StringBuilder();
        if (config != null && config.extraParams != null) {
            for (ExtraParamsBean param : config.extraParams) {
                if (!TextUtils.isEmpty(param.key)) {
                    query.append('&').append(URLEncoder.encode(param.key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
                }
            }
        }
        return query.toString();
    }

    static MSCMetaInfo fetchMetaInfo(String appId, String scene, MSCMetaInfoRequest config) throws LoadError {
        String reply;
        try {
            reply = new String(get(baseUrl(config) + "/msc/metainfo?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&scene=" + URLEncoder.encode(scene == null ? "" : scene, "UTF-8") + extraQuery(config)), "UTF-8");
        } catch (IOException e) {
            throw new LoadError(-1, "meta info request failed", e);
        }
        JsonObject json;
        try {
            json = new JsonParser().parse(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new LoadError(-2, "meta info reply is not JSON", e);
        }
        int code = json.has("code") ? json.get("code").getAsInt() : -2;
        if (code != 0 || !json.has("data")) {
            throw new LoadError(code, json.has("msg") ? json.get("msg").getAsString() : "meta info failed");
        }
        return new Gson().fromJson(json.get("data"), MSCMetaInfo.class);
    }

    /**
     * Downloads and unpacks the package the meta info names as main package, where it is not
     * there yet. Runs on the calling thread.
     */
    public static DDResource loadPackage(MSCAppMetaInfo app) throws LoadError {
        return loadMainPackage(app);
    }

    static DDResource loadMainPackage(MSCAppMetaInfo app) throws LoadError {
        MSCAppMetaInfo.PackageInfo pkg = app.mainPackage;
        if (pkg == null || TextUtils.isEmpty(pkg.url)) {
            throw new LoadError(-3, "no main package in " + app.appId + "@" + app.version);
        }
        Context context = MSCEnvHelper.getContext();
        if (context == null) {
            throw new LoadError(-4, "no context to store packages");
        }
        File dir = new File(context.getFilesDir(), "mercury/" + BUSINESS + "/" + app.appId + "/" + app.version + "/" + pkg.name);
        MSCAppCacheManager.getInstance().record(app.appId, app.publishId, new File(context.getFilesDir(), "mercury/" + BUSINESS + "/" + app.appId + "/" + app.version));
        File mark = new File(dir, MD5_MARK);
        if (pkg.md5 != null && pkg.md5.equals(readMark(mark))) {
            return new DDResource(BUSINESS, pkg.name, app.version, dir.getAbsolutePath(), false, false);
        }
        byte[] zip;
        try {
            zip = get(pkg.url);
        } catch (IOException e) {
            throw new LoadError(-1, "package download failed: " + pkg.url, e);
        }
        String md5 = md5(zip);
        if (pkg.md5 != null && !pkg.md5.equalsIgnoreCase(md5)) {
            throw new LoadError(-5, "package md5 mismatch: " + md5 + " != " + pkg.md5);
        }
        try {
            unzip(zip, dir);
            write(mark, md5.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new LoadError(-6, "package unpack failed", e);
        }
        return new DDResource(BUSINESS, pkg.name, app.version, dir.getAbsolutePath(), true, false);
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(byte[] zip, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    write(file, readAll(in));
                }
            }
        } finally {
            in.close();
        }
    }

    private static String readMark(File mark) {
        if (!mark.isFile()) {
            return null;
        }
        try {
            InputStream in = new java.io.FileInputStream(mark);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
