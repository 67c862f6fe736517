/*
 * Uploads the files written by LocalLogRepo and deletes each one once the server accepts it. A
 * call to uploadFileCompulsory or uploadFileReachedLimited runs doUploadFileBySize under
 * LocalLogRepo.currentLock. It chooses eligible files, then for each file reads it, wraps it as
 * base32 inside JSON, gzips it and sends it through the requester if one was given, otherwise
 * through the OkHttp client. Success is read from the "success" field of the JSON reply, and
 * ALogStrategy is told about each accepted file and about the end of every batch.
 */
package com.meituan.android.common.locate.log;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.locate.log.model.LogServerUploadBodyModel;
import com.meituan.android.common.locate.log.model.LogUploadContentModel;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class RemoteLogRepo {

    private static final String URL_HTTPCLIENT = "https://mars.example/locate/v2/sdk/error";
    private static final String URL_BLEINFO_UPLOAD = "https://apimobile.example/mk/v2/sdk/error";
    private static final String TAG = "Alog remote ";
    private RetrofitNetworkRequester requester;
    private OkHttpClient httpClient;
    private Context context;
    private ALogStrategy mStrategy;

    public RemoteLogRepo(Context context, RetrofitNetworkRequester requester, OkHttpClient httpClient, ALogStrategy strategy) {
        this.context = context;
        this.requester = requester;
        this.mStrategy = strategy;
        this.httpClient = httpClient;
    }

    /**
     * Channels 0 and 2 post to the first endpoint and channel 1 to the second. Every request is
     * marked gzipped because its body comes from processByteAndWrapShell. An unknown flag returns
     * null, which sendByHttpClient treats as a failure.
     */
    private Request.Builder buildBuild(byte[] body, int flag) {
        Request.Builder builder = null;
        MediaType mediaType = MediaType.parse("application/octet-stream");
        switch (flag) {
            case 0:
                builder = new Request.Builder().url(URL_HTTPCLIENT).post(RequestBody.create(mediaType, body)).addHeader("gzipped", "1");
                break;
            case 1:
                builder = new Request.Builder().url(URL_BLEINFO_UPLOAD).post(RequestBody.create(mediaType, body)).addHeader("gzipped", "1");
                break;
            case 2:
                builder = new Request.Builder().url(URL_HTTPCLIENT).post(RequestBody.create(mediaType, body)).addHeader("gzipped", "1");
                break;
            default:
                return null;
        }

        return builder;
    }

    private boolean checkFileInPeriod(File file, long period) {
        // A period of -1 turns off the age filter, so every file is eligible for upload.
        if (Alog.alogUploadPeriod == -1) {
            return true;
        }
        return FileUtils.fileInPeriod(file, period);
    }

    /**
     * 因为要求上报数据后，如果返回成功需要删除文件，所以设计成同步接口
     * 不确定服务器返回
     */
    private boolean doNetworkReport(byte[] s, int feed) {
        // The requester takes priority over the OkHttp client. With a requester, an unknown feed
        // or a thrown exception gives false, so the file is kept for a later attempt.
        if (requester != null) {
            try {
                switch (feed) {
                    case 0:
                        return requester.sendAlogRecord(s);
                    case 1:
                        return requester.sendBLEInfoRecord(s);
                    case 2:
                        return requester.sendAlogRecord(s);
                }
            } catch (Exception ie) {
                LogUtils.d(TAG + "network report failed" + ie.getMessage());
            }
        } else if (httpClient != null) {
            return sendByHttpClient(s, feed);
        }

        return false;
    }

    private void doUploadFileBySize(Context context, long maxSize, int flag) {
        LogUtils.d(TAG + "doUploadFileBySize:" + maxSize);
        File parentDir = null;
        switch (flag) {
            case 0:
                parentDir = LocalLogRepo.getStoreParentDirObj2Locate(context);
                break;
            case 1:
                parentDir = LocalLogRepo.getStoreParentDirObj2Ble(context);
                break;
            case 2:
                parentDir = LocalLogRepo.getStoreParentDirObj2AL(context);
                break;
            default:
        }

        if (parentDir == null) {
            return;
        }
        if (!parentDir.exists() || !parentDir.isDirectory()) {
            return;
        }
        // The lock covers both choosing and deleting files, so storeResult cannot append to a file
        // between the time it is read and the time it is deleted.
        synchronized (LocalLogRepo.currentLock) {
            try {
                ArrayList<File> files = findFilesReachMaxLimited(parentDir, maxSize);
                // This early return leaves the method entirely, so neither the config-driven wipe
                // nor onReportBatchFilesOK runs.
                if (files == null) {
                    return;
                }
                // Checked once per batch. When only mobile data is available, each file is also
                // gated by the strategy's mobile-data allowance.
                boolean onlyMobile = LocationUtils.isMobileDataConnAndNoWifi(context);
                for (File f : files) {
                    processSingleFile(f, onlyMobile, flag);
                }
            } catch (Throwable th) {
                LogUtils.log(th);
            }
            if (Alog.isUploadWithConfig) {
                // When this switch is set, everything left in the directory is deleted after the
                // batch, including files whose upload failed.
                FileUtils.deleteFile(parentDir.listFiles());
            }
        }
        // Called after each batch that found files, whether or not each file uploaded.
        mStrategy.onReportBatchFilesOK();
    }

    /**
     * 找到所有需要上传的文件
     * <p>
     * （1）文件属于给定的上报时间范围
     * （2）最新的文件只有在大小超过maxSize时才上传
     */
    private ArrayList<File> findFilesReachMaxLimited(File parentLogFiles, long maxSize) {
        ArrayList<File> fileList = null;
        if (parentLogFiles == null) {
            return fileList;
        }
        fileList = new ArrayList<>();
        File[] files = parentLogFiles.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        String latestFileName = FileUtils.findLatestFileName(files);
        if (latestFileName == null) {
            return null;
        }
        // 对于容易出现重复读写的文件:
        long now = System.currentTimeMillis();
        // Example: a period of 7 gives a cutoff 7*86,400,000 = 604,800,000 ms before now. Files
        // older than the cutoff are skipped and stay on disk.
        long last7Day = now - Alog.alogUploadPeriod * 24 * 60 * 60 * 1000L;
        for (File file : files) {
            if (!checkFileInPeriod(file, last7Day)) {
                continue;
            }

            // 如果是最新的文件又没超过上限，则继续下一轮
            if (latestFileName.equals(file.getName()) && (file.length() <= maxSize)) {
                continue;
            }
            fileList.add(file);
        }
        return fileList;
    }

    /**
     * Returns true only for a JSON object whose "success" field is true. A missing field or a body
     * that does not parse gives false.
     */
    private static boolean isResponseOK(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            return jsonObject.optBoolean("success", false);
        } catch (JSONException je) {
            return false;
        }
    }

    /**
     * 给语句wrap上closeGroup shell之类的
     */
    private byte[] processByteAndWrapShell(byte[] data, int feed) {
        // Each stage returns null if its output is empty: base32 text, content JSON, body JSON for
        // this feed, then gzip. The sizes logged are before and after gzip.
        String base32Str = new String(FileUtils.encodeBase32(data));
        if (TextUtils.isEmpty(base32Str)) {
            return null;
        }
        String uploadContentStr = (new LogUploadContentModel(base32Str)).getJson();
        if (TextUtils.isEmpty(uploadContentStr)) {
            return null;
        }
        String uploadRawBodyStr = new LogServerUploadBodyModel(uploadContentStr).getJson(feed);
        if (TextUtils.isEmpty(uploadRawBodyStr)) {
            return null;
        }
        byte[] uploadByte = FileUtils.compressForGzip(uploadRawBodyStr);
        if (uploadByte == null) {
            return null;
        }
        LogUtils.d(TAG + "upload body raw byte length:" + uploadContentStr.getBytes().length);
        LogUtils.d(TAG + "upload body byte length:" + uploadByte.length);
        return uploadByte;
    }

    /**
     * 单个文件读取 解密 wrap close group shell
     */
    private boolean processSingleFile(File fileNeedRead, boolean onlyMobileOnline, int feed) {
        LogUtils.d(TAG + "processSingleFile. ismobile:" + onlyMobileOnline);
        if (fileNeedRead == null || !fileNeedRead.exists()) {
            return false;
        }
        // Returns before reading the file, so it stays on disk for a later batch.
        if (onlyMobileOnline && !mStrategy.isMobileDataRemainsOK()) {
            return false;
        }
        long fileLength = 0;
        try {
            byte[] fileChars = FileUtils.readFile(fileNeedRead);
            byte[] uploadByte = processByteAndWrapShell(fileChars, feed);
            boolean bSuccess = doNetworkReport(uploadByte, feed);
            if (!bSuccess) {
                LogUtils.d(TAG + "upload failed.response failed");
                return false;
            }
            LogUtils.d(TAG + "upload" + fileNeedRead.getName() + "ok");
            // The local file is deleted only after the server accepts it. Any failure or exception
            // keeps the file so it is retried.
            fileNeedRead.delete();
            LogUtils.d(TAG + "upload ok,del local file");
            // The gzipped upload size, not the file size on disk, is what gets reported to the
            // strategy.
            fileLength = uploadByte.length;
        } catch (Throwable ex) {
            LogUtils.log(ex);
            return false;
        }
        // Reached only after a successful upload.
        mStrategy.onReportOneFileSuccess(fileLength, onlyMobileOnline);
        return true;
    }


    /**
     * 客户端触发强制上报
     */
    public void uploadFileCompulsory(int flag) {
        // A limit of 0 makes the newest file eligible whenever it is not empty, so the whole
        // backlog is sent.
        doUploadFileBySize(context, 0, flag);
    }

    /**
     * 仅仅上传大小超过单文件上限的文件
     */
    public void uploadFileReachedLimited(int flag) {
        doUploadFileBySize(context, ALogStrategy.singleFileMaxSize, flag);
    }

    /**
     * Posts to the first endpoint whatever the channel, with the same gzipped header and user info
     * as the flag-based overload.
     */
    private boolean sendByHttpClient(byte[] body) {
        if (httpClient == null) {
            return false;
        }
        MediaType mediaType = MediaType.parse("application/octet-stream");
        // body是gzip过的
        Request.Builder builder = new Request.Builder().url(URL_HTTPCLIENT).post(
                RequestBody.create(mediaType, body)).addHeader("gzipped", "1");
        LocationUtils.addUserInfoInRequestBuilder(builder);
        try {
            // The call runs synchronously on the calling thread, which is still holding
            // currentLock.
            return isResponseOK(httpClient.newCall(builder.build()).execute().body().string());
        } catch (IOException e) {
            LogUtils.log(RemoteLogRepo.class, e);
            return false;
        }
    }

    private boolean sendByHttpClient(byte[] body, int flag) {
        if (httpClient == null) {
            LogUtils.d("httpclient is null return");
            return false;
        }
        // The flag picks the endpoint through buildBuild. User info is added after the builder is
        // created, so every channel gets it.
        Request.Builder builder = buildBuild(body, flag);
        if (builder == null) {
            LogUtils.d("builder is null return");
            return false;
        }
        LocationUtils.addUserInfoInRequestBuilder(builder);
        try {
            return isResponseOK(httpClient.newCall(builder.build()).execute().body().string());
        } catch (IOException e) {
            LogUtils.log(RemoteLogRepo.class, e);
            return false;
        }
    }
}
