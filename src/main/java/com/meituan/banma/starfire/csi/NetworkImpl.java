/*
 * Bridges the network service calls onto the platform. getNetworkType reads the current
 * connection's type name. downloadFile runs a blocking HttpURLConnection transfer as a TaskRunner
 * task and answers from that task. uploadFile checks the local file and the bucket on the caller's
 * thread, then hands the file to NetClient, whose subscriber relays the outcome. No state is kept
 * between calls, and each download or upload reports its outcome only through its own callback.
 */
package com.meituan.banma.starfire.csi;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.bean.DownloadInfo;
import com.meituan.banma.csi.bean.NetworkTypeBean;
import com.meituan.banma.csi.bean.UploadResult;
import com.meituan.banma.csi.service.basic.INetwork;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.msi.util.NetworkUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * INetwork: the active network's type, file downloads into the app's cache (or the path asked
 * for) and uploads through the app's file upload.
 */
public class NetworkImpl implements INetwork {

    @Override
    public NetworkTypeBean getNetworkType(String token) {
        NetworkTypeBean bean = new NetworkTypeBean();
        // getNetworkTypeAndName returns a pair whose first element is the type code, and
        // getNetworkTypeName turns that code into the name handed back.
        bean.networkType = NetworkUtils.getNetworkTypeName(
                NetworkUtils.getNetworkTypeAndName(CsiContexts.context(), "", false).first);
        return bean;
    }

    /**
     * timeout is taken in milliseconds (0: the connection's default).
     */
    @Override
    public void downloadFile(final String url, final JSONObject header, final int timeout, final String filePath,
                             final String taskId, final CsiCallback<DownloadInfo> callback) {
        // The transfer is blocking I/O, so it runs on TaskRunner and not on the caller's thread,
        // and every callback below fires from that background task.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Without a path, the target sits in the cache directory as "csi_download_"
                // followed by the current time in milliseconds.
                File target = TextUtils.isEmpty(filePath)
                        ? new File(CsiContexts.context().getCacheDir(), "csi_download_" + System.currentTimeMillis())
                        : new File(filePath);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The same value bounds both connecting and reading. A negative value makes
                    // these setters throw IllegalArgumentException, which the outer catch turns
                    // into an error callback.
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    if (header != null) {
                        // Each key of the header object becomes a request header. optString gives
                        // non-string values in string form, so 5 is sent as "5".
                        for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            connection.setRequestProperty(key, header.optString(key));
                        }
                    }
                    // getResponseCode sends the request. Integer division keeps only the status
                    // class, so 204 / 100 is 2 and passes, while 404 / 100 is 4 and is reported
                    // with 404 as the error code.
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        connection.disconnect();
                        callback.onError(new CsiException(status, "下载失败：" + status));
                        return;
                    }
                    // Creating the missing parent directories lets FileOutputStream open a path
                    // whose folders don't exist yet. A bare file name has no parent, hence the
                    // null check.
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    // try-with-resources closes both streams before the finally block releases the
                    // connection.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // The result carries the caller's taskId, the HTTP status and the absolute
                    // path actually written, which is the generated cache path when none was
                    // given.
                    callback.onSuccess(new DownloadInfo(taskId, status, target.getAbsolutePath()));
                } catch (Exception e) {
                    // This catch also covers failures before the stream block, such as a malformed
                    // URL or a timeout in getResponseCode. The connection is released here as
                    // well.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Every exception, I/O failures included, is reported with code -1 and the
                    // exception's message.
                    callback.onError(new CsiException(-1, "下载失败：" + e.getMessage()));
                }
            }
        });
    }

    /**
     * Through the app's file upload (NetClient.uploadFileV2, into the bucket asked for); the other
     * parameters name nothing that upload takes.
     */
    @Override
    public void uploadFile(String cameraTaskId, String fileUri, int fileType, String account, int maxImgSize,
                           int maxFileSize, String bucket, String page, int channel, boolean checkMd5,
                           final CsiCallback<UploadResult> csiCallback) {
        File file = new File(String.valueOf(Uri.parse(fileUri).getPath()));
        // isFile is false both for missing paths and for directories.
        if (!file.isFile()) {
            csiCallback.onError(new CsiException(-1, "文件不存在：" + fileUri));
            return;
        }
        if (TextUtils.isEmpty(bucket)) {
            csiCallback.onError(new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "参数错误：bucket"));
            return;
        }
        NetClient.getInstance().uploadFileV2(new ResultSubscriber<>(new ResultCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse data) {
                csiCallback.onSuccess(new UploadResult(data.fileKey, data.fileName, data.fileUrl));
            }

            @Override
            public void onFailure(NetError error) {
                // The failure passes on NetError's own code and message unchanged.
                csiCallback.onError(new CsiException(error.code, error.getMessage()));
            }
        }), file, bucket);
    }
}
