/*
 * Downloads a remote archive into the file collectReport.jar, which sits in a storage directory
 * kept per process, and hands it to MegrezNativeLibManager. fetchRemoteZipFile uses a Retrofit
 * service when MtRetrofitFactory reports valid, and otherwise an OkHttp request. The OkHttp URL is
 * built from the stored "repo_url_new" preference plus the package, SDK and app version. Both
 * paths treat a JSON Content-Type as the not-configured case, and otherwise stream the body
 * through writeResponseDataToFile to the same file. needUpdateZip compares the "update_time" and
 * "last_update_time" preferences and the file length to decide whether a fetch is due.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CipStorageInit;
import com.meituan.android.cipstorage.RemoteRepository;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.locate.megrez.MegrezNativeLibManager;
import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.remote.IJarDownloadApi;
import com.meituan.android.common.locate.remote.MtRetrofitFactory;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CollectorJarDownloader {
    public static final String TAG = "CollectorJarDownloader ";
    public static final String COLLECT_JAR_NAME = "collectReport";
    public static final String COLLECT_JAR_UPDATE_NAME = "collectUpdateReport";
    public static final String COLLECT_JAR_SUFFIX_NAME = ".jar";
    /**
     * Created on first use by downloadNewJarByRetrofit and then reused across calls; if no
     * Retrofit instance is available it stays null, so creation is tried again on the next call.
     */
    private static IJarDownloadApi retrofitJarDownloadApi;

    /**
     * Returns true only when a download path reports success and the target file then exists and
     * is non-empty. Any Throwable from either path is logged and turned into false instead of
     * propagating.
     */
    public static boolean fetchRemoteZipFile(Context context) {
        if (context == null) {
            return false;
        }
        LogUtils.d(TAG + "start fetchRemoteZipFile");

        boolean downloadResult;
        try {
            //优先用sdk的retrofit请求，不可用时退回HttpClient
            if (MtRetrofitFactory.isValid()) {
                downloadResult = downloadNewJarByRetrofit(context);
            } else {
                downloadResult = downloadNewJarByClient(context);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
            return false;
        }
        if (!downloadResult) {
            return false;
        }

        // Checked after the download because an empty body is still written successfully; a
        // zero-length file gives false and the native manager is not notified.
        File remoteZipFile = getRemoteZipFile(context);
        if (!remoteZipFile.exists() || remoteZipFile.length() == 0) {
            return false;
        } else {
            MegrezNativeLibManager.onNewZipDownloaded(context, remoteZipFile);
            return true;
        }
    }

    /**
     * Returns false when no Retrofit instance exists, when execute throws (the response stays
     * null), when a successful response is not exactly 200, or when its Content-Type is JSON. The
     * RuntimeException that writeResponseDataToFile throws on a write failure also ends as false.
     */
    private static boolean downloadNewJarByRetrofit(Context context) {
        if (retrofitJarDownloadApi == null) {
            Retrofit mRetrofit = MtRetrofitFactory.getMtHttpsRetrofit();
            if (mRetrofit == null) {
                return false;
            }
            retrofitJarDownloadApi = mRetrofit.create(IJarDownloadApi.class);
        }
        if( retrofitJarDownloadApi == null ){
            return false;
        }
        LocateSdkVersionProvider localProviderInfo = LocateSdkVersionProvider.getInstance();
        LogUtils.d(TAG + "downloadNewJarByRetrofit");
        // Sends the same three provider values that createDownloadUrl appends as query parameters
        // on the OkHttp path.
        Call<ResponseBody> call = retrofitJarDownloadApi.downloadMegrezJar(localProviderInfo.getAppPackageName(),
                localProviderInfo.getShortSdkVersion(), localProviderInfo.getAppVersion());
        com.sankuai.meituan.retrofit2.Response<ResponseBody> response = null;
        try {
            response = call.execute();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        if (response == null) {
            return false;
        }
        if (response.isSuccessful()) {
            if (response.code() != 200) {
                // The body source is closed before returning so the connection is released even
                // though the data is discarded.
                closeQuietly(response.body().source());
                return false;
            } else if (isCollectJarNotConfiged(response)) {
                LogUtils.d(TAG + "not configed,download failed");
                closeQuietly(response.body().source());
                return false;
            }
        }
        try {
            writeResponseDataToFile(context, response.body().source());
        } catch (Throwable e) {
            LogUtils.log(e);
            return false;
        }
        LogUtils.d(TAG + "retrofit download ok");
        return true;
    }

    /**
     * Fallback path using the shared client from LocationInfoReporter, with a "parse: false"
     * header and the user info that LocationUtils adds. Any Throwable, including a URL that could
     * not be built or a write failure, is logged and gives false.
     */
    private static boolean downloadNewJarByClient(Context appContext) {
        OkHttpClient httpclient = LocationInfoReporter.getThreadSafeClient();
        if (httpclient == null) {
            LogUtils.d("httpclient null");
            return false;
        }
        try {
            //请求下载jar包并存到本地
            URL downloadUrl = createDownloadUrl(appContext);
            LogUtils.d(TAG + "fetch new Jar from " + downloadUrl.toString());
            Request.Builder builder = new Request.Builder().url(downloadUrl.toString()).addHeader("parse", "false");
            LocationUtils.addUserInfoInRequestBuilder(builder);
            Request request = builder.build();
            Response response = httpclient.newCall(request).execute();//创建请求实体
            if (response.isSuccessful()) {
                if (isCollectJarNotConfiged(response)) {
                    // Closing releases the connection, since the JSON body is not read.
                    response.close();
                    return false;
                }
                InputStream content = response.body().byteStream();
                //将接收到的jar包数据写入到文件
                writeResponseDataToFile(appContext, content);
                return true;
            } else {
                LogUtils.d(TAG + "HttpClient return status code is: "
                                + response.code());
                response.close();
                return false;
            }
        } catch (Throwable e) {
            LogUtils.log(CollectorJarDownloader.class, e);
        }
        return false;
    }

    /**
     * With a stored base of "base", the result is
     * "base?appPackageName=<pkg>&locationSDKVersion=<sdk>&appVersion=<app>". If the built string
     * is not a valid URL, the error is only logged and null is returned.
     */
    private static URL createDownloadUrl(Context context) {
        Uri.Builder builder = Uri.parse(
                ConfigCenter.getConfigSharePreference(context).getString("repo_url_new", "")).buildUpon();
        LocateSdkVersionProvider providerInfo = LocateSdkVersionProvider.getInstance();
        builder.appendQueryParameter("appPackageName", providerInfo.getAppPackageName());
        builder.appendQueryParameter("locationSDKVersion", providerInfo.getShortSdkVersion());
        builder.appendQueryParameter("appVersion", providerInfo.getAppVersion());
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(builder.build().toString());
        } catch (Exception e) {
            LogUtils.d("Create download URL error");
        }
        return downloadUrl;
    }

    /**
     * Matches with contains, so "application/json; charset=utf-8" also counts as the
     * not-configured case; a missing header gives false.
     */
    private static boolean isCollectJarNotConfiged(Response response) {
        String contentType = response.header("Content-Type");
        if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
            return true;
        }
        return false;
    }

    /**
     * Retrofit variant: scans every header, skips null entries, matches the name
     * case-insensitively, and returns true at the first JSON Content-Type value.
     */
    private static boolean isCollectJarNotConfiged(com.sankuai.meituan.retrofit2.Response<ResponseBody> response) {
        for (Header header : response.headers()) {
            if (header != null && "Content-Type".equalsIgnoreCase(header.getName())) {
                String contentType = header.getValue();
                if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Overwrites the target file in 4 KB chunks until read returns -1. On any Exception it deletes
     * the partial file and rethrows the error wrapped in a RuntimeException, so callers see the
     * failure. The finally block closes both streams again, which closeQuietly tolerates after the
     * explicit closes.
     */
    private static void writeResponseDataToFile(Context context, InputStream data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getRemoteZipFile(context));
            byte[] buffer = new byte[1024 * 4];
            int i;
            while ((i = data.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, i);
            }
            outputStream.close();
            data.close();
        } catch (Exception e) {
            LogUtils.d("Write Jar to file error");
            getRemoteZipFile(context).delete();
            throw new RuntimeException(e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(data);
        }
    }

    /**
     * Close errors are swallowed so that cleanup in finally blocks cannot replace the exception
     * already being thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true when the local file is empty or missing (File.length gives 0 for a missing
     * file) or when last_update_time is older than update_time. For example, update_time 200 with
     * last_update_time 150 gives true, while both at the default 0 with a non-empty file gives
     * false.
     */
    public static boolean needUpdateZip(Context context) {
        SharedPreferences pref = ConfigCenter.getConfigSharePreference(context);
        long updateTime = pref.getLong("update_time", 0);
        long lastUpdateTime = pref.getLong("last_update_time", 0);
        if (getRemoteZipFile(context).length() == 0 || lastUpdateTime < updateTime) {
            LogUtils.d(TAG + getRemoteZipFile(context).length() + " lastJarUpdateTime: " + lastUpdateTime + " updateTime: " + updateTime);
            return true;
        }
        return false;
    }

    /**
     * 根据collect jar存储路径 返回具体文件
     */
    public static File getFileObj(Context context, String fileName, String fileSuffix) {
        // Creates the directory when absent so the returned File can be opened for writing; the
        // file itself is not created here.
        String outputDirPath = getOutputDirPath(context);
        File dir = new File(outputDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + fileSuffix);
    }

    public static File getRemoteZipFile(Context context) {
        return getFileObj(context, COLLECT_JAR_NAME, COLLECT_JAR_SUFFIX_NAME);
    }

    public static String getOutputDirInfo(Context c) {
        String outputDirPath = getOutputDirPath(c);
        File dir = new File(outputDirPath);
        if (dir == null || !dir.exists()) {
            return "no dir exist";
        }
        File[] files = dir.listFiles();
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            sb.append("name:").append(f.getName()).append(":").append(f.length() / 1024).append(" ");
        }
        return sb.toString();
    }

    public static String getOutputDirPath(Context context) {
        //获取进程名
        String processName = ProcessInfoProvider.getInstance(context).getDirSafeProcessName();
        // Each process gets its own subdirectory, so processes do not write the same archive file.
        String outputPath = "/repo/report/" + processName + "/";
        CipStorageInit.initDirectory(context, CIPStorageCenterFileAdapter.CHANNEL, StorageScope.DEFAULT, outputPath);
        // The directory is registered with CipStorageInit before it is resolved, and is resolved
        // on every call, in the default storage scope.
        return RemoteRepository.getFile(context, CIPStorageCenterFileAdapter.CHANNEL, outputPath, StorageScope.DEFAULT).getPath();
    }
}
