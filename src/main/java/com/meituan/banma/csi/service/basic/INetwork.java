/*
 * Network service that reports the connection type and runs file downloads and uploads. Downloads
 * and uploads report through a CsiCallback. The TYPE_ constants list type strings from 2g to 5g
 * plus wifi, none and unknown.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.DownloadInfo;
import com.meituan.banma.csi.bean.NetworkTypeBean;
import com.meituan.banma.csi.bean.UploadResult;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public interface INetwork extends ICsi {
    String TAG = "INetwork";
    String TYPE_2G = "2g";
    String TYPE_3G = "3g";
    String TYPE_4G = "4g";
    String TYPE_5G = "5g";
    String TYPE_WIFI = "wifi";
    String TYPE_NONE = "none";
    String TYPE_UNKNOWN = "unknown";
    /**
     * Declared after the constants, but like them it is set once at interface initialization,
     * looked up by ICsi.class and TAG.
     */
    INetwork sInstance = (INetwork) ServiceUtils.getService(ICsi.class, TAG);

    @Retention(RetentionPolicy.SOURCE)
    @interface NetworkType {
    }


    @CsiMethod
    NetworkTypeBean getNetworkType(@CsiParam(name = "sceneToken") String token);

    /**
     * header is passed as a JSONObject and taskId as a string. No parameter here has a default.
     */
    @CsiMethod
    void downloadFile(@CsiParam(name = "url") String url,
                      @CsiParam(name = "header") JSONObject header,
                      @CsiParam(name = "timeout") int timeout,
                      @CsiParam(name = "filePath") String filePath,
                      @CsiParam(name = "taskId") String taskId,
                      @CsiCallBack CsiCallback<DownloadInfo> callback);

    /**
     * The CSI name sceneToken binds to the Java name cameraTaskId, and checkMD5 binds to checkMd5.
     * fileType and channel are ints, and maxImgSize and maxFileSize carry no stated unit.
     */
    @CsiMethod
    void uploadFile(@CsiParam(name = "sceneToken") String cameraTaskId,
                    @CsiParam(name = "fileUri") String fileUri,
                    @CsiParam(name = "fileType") int fileType,
                    @CsiParam(name = "account") String account,
                    @CsiParam(name = "maxImgSize") int maxImgSize,
                    @CsiParam(name = "maxFileSize") int maxFileSize,
                    @CsiParam(name = "bucket") String bucket,
                    @CsiParam(name = "page") String page,
                    @CsiParam(name = "channel") int channel,
                    @CsiParam(name = "checkMD5") boolean checkMd5,
                    @CsiCallBack CsiCallback<UploadResult> csiCallback);
}
