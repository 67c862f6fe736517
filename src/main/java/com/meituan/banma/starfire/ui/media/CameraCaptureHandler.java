/*
 * Takes one photo for a JavaScript caller and answers with the path of a compressed copy, or with
 * an error. startCapture prepares an empty file in the cache directory and starts the camera with
 * the stored options. handleActivityResult then takes the returned path and polls for the file
 * every 300 ms on a Handler while a timeout message waits. Once the file has bytes, compression
 * runs in an AsyncTask. Success answers code 0 with a fileName map and failures answer code 1 with
 * a message, through jsCallback when it is set and otherwise through knbCallback.
 */
package com.meituan.banma.starfire.ui.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialcamera.MaterialCamera;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.jshandler.h5.JsBaseHandler;
import com.meituan.banma.starfire.knb.callback.JsCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.utility.ImageUtils;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CameraCaptureHandler implements ActivityResultListener {

    /**
     * 0xc9 is 201; handleActivityResult ignores results with any other request code.
     */
    private static final int REQUEST_CODE_CAPTURE = 0xc9;
    private Activity activity;
    private ActivityResultRegistry resultRegistry;

    private ResponseCallback jsCallback;

    private JsCallback knbCallback;

    /**
     * Passed both to the camera builder and to ImageUtils.compressImage as the size target for the
     * delivered image.
     */
    private long sizeLimit;

    private CameraTimeoutHandler timeoutHandler;
    /**
     * Delay before message 1 reports a timeout, counted from when the camera result arrives rather
     * than from launch.
     */
    private int timeoutMillis;

    private LoadingDialog progressDialog;

    /**
     * Set first to the file prepared before launch, then replaced by the path of the returned Uri,
     * which is the file that gets polled.
     */
    private String photoPath;

    private String watermarkText;
    private boolean allowRetake;
    private long maxDuration;
    private String caption;
    private boolean showTimer;

    /**
     * Constructor for JsBridge callers; when resultRegistry is non-null, startCapture registers
     * this object so camera results reach handleActivityResult.
     */
    public CameraCaptureHandler(Activity activity, ResponseCallback jsCallback,
                                ActivityResultRegistry resultRegistry, long sizeLimit,
                                int timeoutMillis, String watermarkText, boolean allowRetake,
                                long maxDuration, String caption, boolean showTimer) {
        this.activity = activity;
        this.jsCallback = jsCallback;
        this.resultRegistry = resultRegistry;
        this.sizeLimit = sizeLimit;
        this.timeoutMillis = timeoutMillis;
        this.watermarkText = watermarkText;
        this.allowRetake = allowRetake;
        this.maxDuration = maxDuration;
        this.caption = caption;
        this.showTimer = showTimer;
        // The timeout Handler is created here, so it binds to the looper of the constructing
        // thread and its messages are handled there.
        timeoutHandler = new CameraTimeoutHandler(this);
    }

    /**
     * Constructor for KNB callers; resultRegistry stays null, so startCapture registers nothing
     * and handleActivityResult removes nothing.
     */
    public CameraCaptureHandler(Activity activity, JsCallback jsCallback,
                                long sizeLimit, int timeoutMillis, String watermarkText,
                                boolean allowRetake, long maxDuration, String caption, boolean showTimer) {
        this.activity = activity;
        this.knbCallback = jsCallback;
        this.sizeLimit = sizeLimit;
        this.timeoutMillis = timeoutMillis;
        this.watermarkText = watermarkText;
        this.allowRetake = allowRetake;
        this.maxDuration = maxDuration;
        this.caption = caption;
        this.showTimer = showTimer;
        timeoutHandler = new CameraTimeoutHandler(this);
    }

    /**
     * jsCallback is checked first; when neither callback is set, only the dialog is dismissed.
     */
    private void showError(String err) {
        DialogUtils.dismissDialog(progressDialog);
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(1, err, null));
        } else if (knbCallback != null) {
            knbCallback.sendError(1, err);
        }
    }

    private void onPhotoSaved(File photoFile) {
        DialogUtils.dismissDialog(progressDialog);
        // The result map holds one key, fileName, with the absolute path of the compressed file.
        HashMap<String, Object> result = new HashMap<>();
        result.put("fileName", photoFile.getAbsolutePath());
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(0, "OK", result));
        } else if (knbCallback != null) {
            knbCallback.sendResult(result);
            Logger.log("banma_tag", "fileNme" + photoFile.getAbsolutePath());
        }
    }

    private void showTimeoutError() {
        DialogUtils.dismissDialog(progressDialog);
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(1, "拍照超时", null));
        } else if (knbCallback != null) {
            knbCallback.sendError(1, "拍照超时");
        }
    }

    public void startCapture() {
        if (resultRegistry != null) {
            resultRegistry.addResultListener(this);
        }
        launchCamera(REQUEST_CODE_CAPTURE);
    }

    private void launchCamera(int requestCode) {
        // The path is rebuilt on each launch, so each capture gets a new file name.
        photoPath = buildImagePath();
        File imageFile = new File(photoPath);
        // The parent Pictures folder and an empty file are created up front; if either step fails,
        // a create-file error is reported and the camera is not started.
        if (!imageFile.getParentFile().exists()) {
            if (!imageFile.getParentFile().mkdirs()) {
                showCreateFileError();
                return;
            }
        }
        if (!imageFile.exists()) {
            try {
                if (!imageFile.createNewFile()) {
                    showCreateFileError();
                    return;
                }
            } catch (IOException e) {
                Logger.log("banma_tag",
                        String.format("Failed to create new file, %s, %s", imageFile.getAbsolutePath(),
                                e.getLocalizedMessage()));
                showCreateFileError();
                return;
            }
        }
        // Any Throwable thrown while building or starting the camera is reported as a missing
        // camera permission, both as a toast and as an error response.
        try {
            // The stored options sizeLimit, allowRetake, maxDuration, caption and showTimer are
            // handed to the builder here.
            MaterialCamera materialCamera = new MaterialCamera(activity)
                    .c(true)
                    .a(true)
                    .d(false)
                    .b(false)
                    .e(false)
                    .c(sizeLimit)
                    .h(allowRetake)
                    .d(maxDuration)
                    .b(caption)
                    .d(R.string.mcam_use_stillshot)
                    .i(showTimer)
                    .a();
            // An empty or null watermarkText takes the first branch; otherwise the text is also
            // passed to the builder.
            if (TextUtils.isEmpty(watermarkText)) {
                materialCamera
                        .g(false);
            } else {
                materialCamera
                        .g(true)
                        .a(watermarkText);
            }
            // The request code passed here is REQUEST_CODE_CAPTURE, the value handleActivityResult
            // checks for.
            materialCamera.e(requestCode);
        } catch (Throwable throwable) {
            //catch all errors and exception
            ToastUtils.showToast("无拍照权限,请开启相机权限", false);
            showError("无拍照权限,请开启相机权限");
        }
    }

    private void showCreateFileError() {
        ToastUtils.showToast("创建文件失败，无法上传", false);
        showError("创建文件失败，无法上传");
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is removed before the result is examined, so each startCapture call handles
        // one result.
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (resultRegistry != null) {
                resultRegistry.removeResultListener(this);
            }
            if (resultCode == Activity.RESULT_OK) {
                photoPath = new File(data.getData().getPath()).getAbsolutePath();
                showProgressAndWait();
            } else if (data != null) {
                @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
                Exception e = (Exception) data.getSerializableExtra("mcam_error");
                if (e != null) {
                    e.printStackTrace();
                    Logger.log("banma_tag", "open camera error: " + e.getMessage());
                    showError(e.getMessage());
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user waits for the photo or the timeout. Message 0
     * starts polling after 300 ms, and message 1 fires after timeoutMillis; for example, 10000 ms
     * allows about 33 polls.
     */
    private void showProgressAndWait() {
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCancelable(false);
        DialogUtils.showDialog(progressDialog);
        timeoutHandler.sendEmptyMessageDelayed(0, 300);
        timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    private String buildImagePath() {
        // The external cache directory is used when available; if getExternalCacheDir returns
        // null, the internal cache directory is used.
        File extDir = activity.getExternalCacheDir();
        return (extDir != null ? extDir.getAbsolutePath() : activity.getCacheDir().getAbsolutePath())
                + "/Pictures/" + SntpClock.currentTimeMillis() + ".jpg";
    }

    /**
     * Compresses the image to the size limit
     *
     * @param photoFile origin image
     */
    @SuppressLint("StaticFieldLeak")
    private void compressAndDeliver(File photoFile) {
        AsyncTask<File, Integer, File> compressTask = new AsyncTask<File, Integer, File>() {

            @Override
            protected File doInBackground(File... files) {
                return compressImage(files);
            }

            @Override
            protected void onPostExecute(File compressedImage) {
                onCompressed(compressedImage);
            }

            // Runs on the background thread; a missing or zero-length output becomes null so that
            // onCompressed reports failure.
            protected File compressImage(File... imageFile) {
                File compressedFile = ImageUtils.compressImage(imageFile[0].getAbsolutePath(), sizeLimit);
                if (compressedFile.exists() && compressedFile.length() > 0) {
                    return compressedFile;
                } else {
                    return null;
                }
            }

            // In UI thread
            protected void onCompressed(File compressedFile) {
                if (compressedFile != null) {
                    onPhotoSaved(compressedFile);
                } else {
                    ToastUtils.showToast("无法压缩图片, 无法上传", false);
                    showError("无法压缩图片, 无法上传");
                }
            }
        };
        compressTask.execute(photoFile);
    }

    /**
     * Holds its owner in a field. Message 0 runs a readiness check. Message 1 reports the timeout
     * and clears every queued message, which also stops further polls.
     */
    private static class CameraTimeoutHandler extends Handler {
        private CameraCaptureHandler owner;

        CameraTimeoutHandler(CameraCaptureHandler owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no owner there is nothing to report to, so queued messages are dropped.
            if (owner == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case 0 :
                    owner.checkPhotoReady();
                    break;
                case 1 :
                    owner.showTimeoutError();
                    this.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message 0 loops: an absent or empty file schedules another check 300 ms later, until the
     * file has bytes or message 1 clears the queue.
     */
    private void checkPhotoReady() {
        File photo = new File(photoPath);
        if (!photo.exists() || photo.length() <= 0) {
            timeoutHandler.sendEmptyMessageDelayed(0, 300);
            return;
        }
        // Removing message 1 keeps the timeout from firing while compression runs, so only the
        // compression outcome is reported.
        timeoutHandler.removeMessages(1);
        compressAndDeliver(photo);
    }
}
