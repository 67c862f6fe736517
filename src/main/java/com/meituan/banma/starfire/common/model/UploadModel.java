/*
 * Uploads a local image file in three steps. It decodes the file upright into a Bitmap, sends that
 * bitmap through NetService.uploadImage wrapped in a ProgressSubscriber, and reports the result.
 * Success yields an UploadSuccessEvent and failure an UploadErrorEvent, each passed to post. A
 * null or zero-length path, or a file that decodes to null, ends the method before any request is
 * made and before any event is posted.
 */
package com.meituan.banma.starfire.common.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialcamera.util.UprightBitmapUtil;
import com.meituan.banma.base.common.utils.ToastUtils;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.common.events.CommonEvents;
import com.meituan.banma.starfire.log.Logger;
import com.meituan.banma.starfire.net.ApiException;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.service.NetService;
import com.meituan.banma.starfire.net.subscriber.ProgressSubscriber;
import com.meituan.banma.starfire.net.subscriber.SubscriberCallback;
import com.meituan.banma.starfire.utility.ToastHelper;

/**
 * <p>
 * 上传管理
 * <p>
 */
public class UploadModel extends BaseModel {

    private static UploadModel instance = new UploadModel();

    public static UploadModel getInstance() {
        return instance;
    }

    public void uploadFile(String str) {
        // TextUtils.isEmpty covers both null and zero-length paths. That case is only logged, with
        // no toast shown to the user.
        if (TextUtils.isEmpty(str)) {
            Logger.info("banma_tag", "uploadFile filePath is empty");
            return;
        }
        final Bitmap decodeBitmap = UprightBitmapUtil.decodeUpright(str);
        // A null decode is treated as a failed step. The user gets a retry toast and the method
        // returns, so neither callback ever runs.
        if (decodeBitmap == null) {
            ToastUtils.showToastDuration("流程执行异常，请重试～", false);
            Logger.info("banma_tag", "viewShot is null");
            return;
        }
        // The same bitmap is both the upload payload and the object recycled in each callback. It
        // must not be recycled or reused elsewhere while the request is in flight.
        NetService.getInstance().uploadImage(new ProgressSubscriber(new SubscriberCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse uploadResponse) {
                // Both outcomes pass the bitmap to UprightBitmapUtil.recycle before anything else. Keep the two
                // callbacks matched so this happens whichever way the request ends.
                UprightBitmapUtil.recycle(decodeBitmap);
                UploadModel.this.post(new CommonEvents.UploadSuccessEvent(uploadResponse));
                Logger.info("banma_tag", (Object) ("uploadFile.onResponse:\n response: {\n fileKey: " + uploadResponse.fileKey + "\n fileName: " + uploadResponse.fileName + "\n fileUrl: " + uploadResponse.fileUrl + "\n }"));
            }

            @Override
            public void onFailure(ApiException apiException) {
                UprightBitmapUtil.recycle(decodeBitmap);
                // Listeners receive the ApiException itself, on top of the toast and the log line
                // that follow.
                UploadModel.this.post(new CommonEvents.UploadErrorEvent(apiException));
                ToastHelper.show(MainApplication.getInstance(), "上传美团云失败", true);
                Logger.info("banma_tag", "uploadFile.onErrorResponse:" + apiException.getMessage());
            }
        }), decodeBitmap);
    }
}
