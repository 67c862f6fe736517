/*
 * Captures one photo and hands a compressed copy to a subclass through onFileReady, or calls
 * onCaptureFailed. startCaptureWithLimit stores the size limit and request code, registers with
 * the activity if it is an ActivityResultRegistry, prepares an empty file and starts the camera.
 * handleActivityResult then polls for the returned file every 500 ms on a Handler bound to the
 * thread that built the object. Once the file has bytes, an AsyncTask compresses it behind a
 * loading dialog. Reported errors go through showError, which shows a toast before calling
 * onCaptureFailed.
 */
package com.meituan.banma.starfire.ui.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialcamera.MaterialCamera;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.utility.ImageUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * Open camera, capture one picture, adaptor to new API and old API
 */

public abstract class PictureCaptureTask implements ActivityResultListener {

    private static final String TAG = "a";

    protected Activity activity;
    /**
     * Replaced by the Uri path from the camera result; fileCheckHandler polls this path.
     */
    protected String imagePath;
    private LoadingDialog progressDialog;

    /**
     * Number of 500 ms file checks before giving up: 15 × 500 ms = 7.5 s. It is reset to 15 after
     * an error or a found file so the next attempt gets the full count.
     */
    private int retryCount = 15;
    private long sizeLimit;
    /**
     * Request code of the pending capture; results with any other code are ignored.
     */
    private int requestCode;

    /**
     * Called on the UI thread with the compressed file, only when compression produced a non-empty
     * file.
     */
    protected abstract void onFileReady(File imageFile);
    /**
     * Called for a non-OK camera result and, through showError, for every reported error.
     */
    protected abstract void onCaptureFailed();

    public PictureCaptureTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * UI logic to process error
     * @param error show error message and cancel uri picking
     */
    protected void showError(String error) {
        ToastUtils.showToast(error, false);
        onCaptureFailed();
    }

    @SuppressWarnings("SameParameterValue")
    protected void showCreateFileError() {
        showError("创建文件失败，无法上传");
    }

    public void startCapture() {
        // Defaults are request code 200 and a size limit of 500 × 1024 = 512000 bytes.
        startCaptureWithLimit(200, 500 * 1024);
    }

    public void startCaptureWithLimit(int requestCode, long sizeLimit) {
        this.sizeLimit = sizeLimit;
        this.requestCode = requestCode;
        // When the activity is not a registry, nothing is registered here.
        if (activity instanceof ActivityResultRegistry) {
            ((ActivityResultRegistry) activity).addResultListener(this);
        }
        launchCamera(requestCode);
    }

    /**
     * The camera's photo is waited for at the path of the Uri it returns; any other result fails.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave this listener registered; a matching result
        // unregisters it, so each capture handles one result.
        if (requestCode != this.requestCode) {
            return;
        }
        ((ActivityResultRegistry) activity).removeResultListener(this);
        if (resultCode == Activity.RESULT_OK) {
            imagePath = new File(data.getData().getPath()).getAbsolutePath();
            // The first check runs at once; each failed check schedules another 500 ms later while
            // retryCount lasts.
            fileCheckHandler.sendEmptyMessage(0);
        } else {
            onCaptureFailed();
        }
    }

    protected void launchCamera(int requestCode) {
        // The file is named by SntpClock milliseconds under a Pictures folder in the cache
        // directory and created empty before launch; if the folder or the file cannot be created,
        // the attempt ends through showCreateFileError.
        imagePath = buildImagePath();
        File imageFile = new File(imagePath);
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
                Logger.log(TAG,
                        String.format("Failed to create new file, %s, %s", imageFile.getAbsolutePath(),
                                e.getLocalizedMessage()));
                showCreateFileError();
                return;
            }
        }
        // With write permission granted, a MaterialCamera folder is created in the external cache
        // directory; the result of mkdirs is not checked.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File saveDir = new File(activity.getExternalCacheDir(), "MaterialCamera");
            //noinspection ResultOfMethodCallIgnored
            saveDir.mkdirs();
        }
        // Any Throwable from building or starting the camera shows a permission toast.
        // onCaptureFailed is called on this path.
        try {
            MaterialCamera materialCamera = new MaterialCamera(activity)
                    .c(true)
                    .a(true)
                    .b(false)
                    .e(true)
                    .d(R.string.mcam_use_stillshot)
                    .c(sizeLimit);
            materialCamera.a();
            // The request code passed here is the one handleActivityResult compares against.
            materialCamera.e(requestCode);
        } catch (Throwable throwable) {
            //catch all errors and exception
            showError("无拍照权限,请开启相机权限");
        }
    }

    /**
     * Compresses the image to the size limit
     * @param imageFile origin image
     */
    private void compressAndReturn(File imageFile) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<File, Integer, File> compressTask = new AsyncTask<File, Integer, File>() {
            LoadingDialog dialog;

            @Override
            protected File doInBackground(File... files) {
                return compressImage(files);
            }

            @Override
            protected void onPostExecute(File compressedImage) {
                onCompressed(compressedImage);
            }

            @Override
            protected void onPreExecute() {
                // Shown on the UI thread before compression starts, and dismissed in onCompressed
                // whatever the outcome.
                dialog = new LoadingDialog(activity);
                dialog.setCancelable(false);
                DialogUtils.showDialog(dialog);
            }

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
                DialogUtils.dismissDialog(dialog);
                if (compressedFile != null) {
                    onFileReady(compressedFile);
                } else {
                    showError("无法压缩图片, 无法上传");
                }
            }
        };
        compressTask.execute(imageFile);
    }

    private String buildImagePath() {
        File extDir = activity.getExternalCacheDir();
        return (extDir != null ? extDir.getAbsolutePath() : activity.getCacheDir().getAbsolutePath())
                + "/Pictures/" + SntpClock.currentTimeMillis() + ".jpg";
    }

    @SuppressLint("HandlerLeak")
    private Handler fileCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File imageFile = new File(imagePath);
            if (!imageFile.exists() || imageFile.length() <= 0) {
                // The decrement happens after the comparison, so checks with counts 15 down to 1
                // each schedule another check, and the check that sees 0 gives up: 16 checks in
                // all, counting the immediate first one.
                if (retryCount-- > 0) {
                    sendEmptyMessageDelayed(0, 500);
                } else {
                    retryCount = 15;
                    showError("拍照文件不存在，无法上传");
                    DialogUtils.dismissDialog(progressDialog);
                }
            } else {
                retryCount = 15;
                DialogUtils.dismissDialog(progressDialog);
                compressAndReturn(imageFile);
            }
        }
    };
}
