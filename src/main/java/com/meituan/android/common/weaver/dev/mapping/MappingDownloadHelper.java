/*
 * Fetches the mapping file for a build on a background thread and hands a reader over it to the
 * callback. download first asks an HTTP API for the build that matches apkHash. It then follows
 * data.packageInfo.artifactInfo.archives_download_url.proguard_mapping to a zip file, opens its
 * first entry and passes a MappingReader over that stream to onFetchReader. Any exception along
 * the way is reported through onError with status -2.
 */
package com.meituan.android.common.weaver.dev.mapping;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.android.jarvis.Jarvis;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MappingDownloadHelper {

    public interface ResultCallback {
        void onError(int status, Throwable e);

        void onFetchReader(@NonNull MappingReader reader);
    }

    private final String apkHash;
    private final ResultCallback callback;

    public MappingDownloadHelper(@NonNull String apkHash, @NonNull ResultCallback callback) {
        this.apkHash = apkHash;
        this.callback = callback;
    }

    /**
     * Checks by DNS lookup only whether the build server's host name resolves; no connection is
     * made, and a failed lookup returns false.
     */
    public boolean isMeiTuanNet() {
        try {
            InetAddress address = Inet4Address.getByName("build-platform.example");
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call creates a new single-thread executor for one download, so both callback methods
     * run on that background thread rather than the caller's.
     */
    public void start() {
        Executor executor = Jarvis.newSingleThreadExecutor("xxx");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (Throwable e) {
                    failed(e);
                }
            }
        });
    }

    private void failed(Throwable e) {
        e.printStackTrace();
        callback.onError(-2, e);
    }

    private void download() throws IOException {
        // A null or empty hash returns quietly without calling either callback method.
        if (apkHash == null || "".equals(apkHash)) {
            System.out.println("FFP: download apkHash is NULL. ignore");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        String url = "https://build-platform.example/api/open/getTaskByApkHash?apkHash=" + apkHash + "&showPackageInfo=true";
        Call call = client.newCall(new Request.Builder().url(url).get().build());
        System.out.println("FFP: download mapping: " + url);
        Response response = call.execute();
        // A non-200 status closes the response and throws, which start then reports through
        // onError.
        if (response.code() != 200) {
            response.close();
            throw new IOException("code=" + response.code());
        }
        // A missing object anywhere along the JSON path throws, which likewise ends in onError.
        JsonObject obj = new JsonParser().parse(Objects.requireNonNull(response.body()).string()).getAsJsonObject();
        response.body().close();
        JsonObject data = obj.getAsJsonObject("data");
        JsonObject pkg = data.getAsJsonObject("packageInfo");
        JsonObject artifactInfo = pkg.getAsJsonObject("artifactInfo");
        JsonObject archivesDown = artifactInfo.getAsJsonObject("archives_download_url");
        JsonElement mapDown = archivesDown.get("proguard_mapping");
        String mappingUrl = mapDown.getAsString();
        System.out.println("FFP: mappingUrl=" + mappingUrl);
        call = client.newCall(new Request.Builder().url(mappingUrl).get().build());
        response = call.execute();
        if (response.code() != 200) {
            response.close();
            throw new IOException("code=" + response.code());
        }
        ResponseBody body = response.body();
        InputStream inputStream = Objects.requireNonNull(body).byteStream();
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            // Only the first zip entry is read, and an archive with no entries counts as an error.
            if (zipInputStream.getNextEntry() == null) {
                throw new IOException("mapping zip has no entry");
            }
            MappingReader mappingReader = new MappingReader(zipInputStream);
            // The callback must finish reading before it returns, because the finally block closes
            // the stream straight afterwards.
            callback.onFetchReader(mappingReader);
        } finally {
            zipInputStream.closeEntry();
            zipInputStream.close();
            zipInputStream.close();
        }
    }
}
