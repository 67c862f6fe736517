/*
 * Records a video with the MaterialCamera library into a new cache file and reports its path and a
 * thumbnail to a web callback. startCapture requests media permissions when missing, beginCapture
 * registers for results, and launchCamera creates the output file and opens the camera. On a
 * successful result, showProgressAndWait shows a non-cancelable loading dialog while
 * CaptureHandler polls every 600 ms until the file has content or the timeout message fires. Once
 * the file is ready, compressVideo builds a thumbnail in the background, and the notify methods
 * dismiss the dialog and answer whichever callback is set, preferring jsCallback.
 */
package com.meituan.banma.starfire.ui.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialcamera.MaterialCamera;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.jshandler.h5.JsBaseHandler;
import com.meituan.banma.starfire.knb.callback.JsCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.permission.PermissionConstants;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.FileUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.utility.ImageUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class VideoCapture implements ActivityResultListener {

    private Activity activity;
    private ResponseCallback jsCallback;
    private JsCallback knbCallback;
    /**
     * Set only by the ResponseCallback constructor; when it is null, this object is never added as
     * a result listener here.
     */
    private ActivityResultRegistry resultRegistrar;
    /**
     * Passed to the camera builder as one of its settings.
     */
    private long maxDuration;
    /**
     * Passed to ImageUtils.compressImage as the limit for the thumbnail, not the video.
     */
    private long maxFileSize;
    /**
     * Delay of the timeout message, counted from when the camera result arrives, not from launch.
     */
    private int timeoutMillis;
    /**
     * Holds the planned output path first, then the path taken from the camera result's URI.
     */
    private String videoPath;
    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so a VideoCapture
     * must be constructed on a thread that has one, normally the main thread.
     */
    private CaptureHandler handler;
    private LoadingDialog dialog;
    private String label;

    public VideoCapture(Activity activity, ResponseCallback jsCallback, ActivityResultRegistry resultRegistrar,
                        long maxDuration, long maxFileSize, int timeoutMillis, String label) {
        this.activity = activity;
        this.jsCallback = jsCallback;
        this.resultRegistrar = resultRegistrar;
        this.maxDuration = maxDuration;
        this.maxFileSize = maxFileSize;
        this.timeoutMillis = timeoutMillis;
        this.label = label;
        handler = new CaptureHandler(this);
    }

    public VideoCapture(Activity activity, JsCallback knbCallback, long maxDuration, long maxFileSize,
                        int timeoutMillis, String label) {
        this.activity = activity;
        this.knbCallback = knbCallback;
        this.maxDuration = maxDuration;
        this.maxFileSize = maxFileSize;
        this.timeoutMillis = timeoutMillis;
        this.label = label;
        handler = new CaptureHandler(this);
    }

    /**
     * Every notify method dismisses the loading dialog first, so the dialog never outlives the
     * reply.
     */
    private void notifyFailure(String errorMsg) {
        DialogUtils.dismissDialog(dialog);
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(1, errorMsg, null));
        } else if (knbCallback != null) {
            knbCallback.sendError(1, errorMsg);
        }
    }

    private void notifySuccess(String picPath) {
        DialogUtils.dismissDialog(dialog);
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("videoPath", videoPath);
        resultMap.put("videoPicPath", picPath);
        Logger.log("banma_tag", "JsBridgeVideoPicker.onSuccess(). videoPath=" + videoPath + "\n videoPicPath=" + picPath);
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(0, "OK", resultMap));
        } else if (knbCallback != null) {
            knbCallback.sendResult(resultMap);
        }
    }

    private void notifyTimeout() {
        DialogUtils.dismissDialog(dialog);
        if (jsCallback != null) {
            jsCallback.respond(JsBaseHandler.buildResponse(1, "录像超时", null));
        } else if (knbCallback != null) {
            knbCallback.sendError(1, "录像超时");
        }
    }

    public void startCapture() {
        // Same permission pattern as media picking: every permission outcome still proceeds to
        // beginCapture.
        if (DialogUtils.isContextAlive(activity) && !PermissionUtils.hasRequiredPermissions(activity)) {
            PermissionRequests.with(activity)
                    .permissions(new String[][]{PermissionConstants.PermissionGroups.MEDIA_ACCESS})
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            beginCapture();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            beginCapture();
                        }

                        @Override
                        public void cancel() {
                            beginCapture();
                        }
                    })
                    .start();
        } else {
            beginCapture();
        }
    }

    private void beginCapture() {
        if (resultRegistrar != null) {
            resultRegistrar.addResultListener(this);
        }
        // Request code 100 is the only code handleActivityResult reacts to.
        launchCamera(100);
    }

    private void launchCamera(int requestCode) {
        // With an external cache dir of /x/cache, the path is /x/cache/Videos/<SntpClock
        // millis>.mp4; without one, the internal cache dir is used instead.
        videoPath = createOutputPath();
        File saveDir = new File(videoPath);
        // The Videos directory is created on demand, and failure stops before the camera opens,
        // with an error reply.
        if (!saveDir.getParentFile().exists()) {
            if (!saveDir.getParentFile().mkdirs()) {
                notifyFileError();
                return;
            }
        }
        // The output file is created empty in advance; the handler later waits for it to gain
        // content.
        if (!saveDir.exists()) {
            try {
                if (!saveDir.createNewFile()) {
                    notifyFileError();
                    return;
                }
            } catch (IOException e) {
                Logger.logMessage("banma_tag", String.format("Failed to create new file, %s, %s", saveDir.getAbsolutePath(), e.getLocalizedMessage()));
                notifyFileError();
                return;
            }
        }

        // A Throwable while configuring or launching the camera shows a toast and reports
        // failure to the callback.
        try {
            MaterialCamera materialCamera = new MaterialCamera(activity)
                    .c(true)
                    .d(false)
                    .a(false)
                    .b(true)
                    .e(false)
                    .b(48000)
                    .a(3 * 800 * 1000)
                    .c(30)
                    .b(maxDuration)
                    .a(3.0F)
                    .d(R.string.mcam_use);

            // An empty or null label and a non-empty one pass different arguments to the builder.
            if (TextUtils.isEmpty(label)) {
                materialCamera.g(false);
            } else {
                materialCamera.g(true).a(label);
            }

            materialCamera.e(requestCode);
        } catch (Throwable e) {
            ToastUtils.showToast("无拍照权限,请开启相机权限", false);
            notifyFailure("无拍照权限,请开启相机权限");
        }
    }

    private String createOutputPath() {
        File externalCacheDir = activity.getExternalCacheDir();
        String dirPath;
        if (externalCacheDir != null) {
            dirPath = externalCacheDir.getAbsolutePath();
        } else {
            dirPath = activity.getCacheDir().getAbsolutePath();
        }

        dirPath = dirPath + "/Videos";
        return dirPath + '/' + SntpClock.currentTimeMillis() + ".mp4";
    }

    private void notifyFileError() {
        ToastUtils.showToast("创建文件失败，无法上传", false);
        notifyFailure("创建文件失败，无法上传");
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultRegistrar != null) {
                resultRegistrar.removeResultListener(this);
            }
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI's path replaces the planned videoPath, so later polling watches
                // the file the camera reports.
                File destFile = new File(data.getData().getPath());
                videoPath = destFile.getAbsolutePath();
                showProgressAndWait();
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra("mcam_error");
                if (e != null) {
                    e.printStackTrace();
                    Logger.logMessage("banma_tag", "open camera error: " + e);
                    notifyFailure(e.getMessage());
                }
            }
        }
    }

    /**
     * Static so it holds the VideoCapture through an explicit field; message 0 polls the output
     * file and message 1 reports a timeout.
     */
    private static class CaptureHandler extends Handler {
        private VideoCapture owner;

        CaptureHandler(VideoCapture parent) {
            this.owner = parent;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case 0:
                    owner.checkVideoFile();
                    break;

                case 1:
                    owner.notifyTimeout();
                    // Clearing every pending message stops the 600 ms polling, so a file finished
                    // after the timeout does not produce a second reply.
                    removeCallbacksAndMessages(null);
                    break;

                default:
            }
        }
    }

    /**
     * Example: with timeoutMillis 10000, checks run at 600, 1200 and so on up to 9600 ms, sixteen
     * polls, before the timeout fires at 10 s unless a check finds the file first.
     */
    private void showProgressAndWait() {
        dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        DialogUtils.showDialog(dialog);
        handler.sendEmptyMessageDelayed(0, 600);
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    @SuppressLint("StaticFieldLeak")
    private void compressVideo(final File outputFile) {
        new AsyncTask<File, Void, String>() {
            @Override
            protected String doInBackground(File... params) {
                // A missing or empty video yields null, which onPostExecute reports as a failure.
                if (!params[0].exists() || params[0].length() <= 0) {
                    return null;
                }

                String videoFilePath = params[0].getAbsolutePath();
                String thumbFileName = ImageUtils.removeExtension(params[0].getName());
                // A non-empty path from FileUtils.getThumbPath is returned immediately, skipping
                // frame extraction and compression.
                String thumbFilePath = FileUtils.getThumbPath(activity.getApplicationContext(), thumbFileName);
                if (!TextUtils.isEmpty(thumbFilePath)) {
                    return thumbFilePath;
                }

                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                // When no frame can be decoded, the launcher icon is used instead, so a thumbnail
                // file can still be produced.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),
                            R.mipmap.ic_launcher);
                }

                String thumbFile = ImageUtils.saveImage(activity, bitmap, thumbFileName);
                if (thumbFile == null) {
                    return null;
                }

                File compressedFile = ImageUtils.compressImage(thumbFile, maxFileSize);
                // Only a compressed file that exists and has content counts as success; otherwise
                // null leads to a failure reply.
                if (compressedFile.exists() && compressedFile.length() > 0) {
                    thumbFile = compressedFile.getAbsolutePath();
                } else {
                    thumbFile = null;
                }
                return thumbFile;
            }

            @Override
            protected void onPostExecute(String thumbFilePath) {
                // Runs on the main thread, so the dialog is dismissed and the callback answered
                // there.
                if (thumbFilePath != null) {
                    notifySuccess(thumbFilePath);
                } else {
                    ToastUtils.showToast("无法压缩视频, 无法上传", false);
                    notifyFailure("无法压缩视频, 无法上传");
                }
            }
        }.execute(outputFile);
    }

    private void checkVideoFile() {
        File outputFile = new File(videoPath);
        // An empty or missing file re-posts the check 600 ms later; the pending timeout message
        // bounds how long this continues.
        if (!outputFile.exists() || outputFile.length() <= 0) {
            handler.sendEmptyMessageDelayed(0, 600);
        } else {
            // Removing message 1 before starting the thumbnail prevents a timeout reply from
            // racing with the success or failure reply.
            handler.removeMessages(1);
            compressVideo(outputFile);
        }
    }
}
