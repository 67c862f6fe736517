/*
 * Runs native liveness detection on its own looper thread. init starts the thread, creates the
 * result handler on the calling thread and queues a task that copies model files, loads the native
 * models and records their versions. Frames are then run by one reusable runnable, at most one
 * pending at a time, and each result is posted back to the caller's looper for DetectCallback.
 * Until a camera rotation is fixed, a frame that fails on a single-camera device is retried at the
 * opposite rotation, and three retry successes in a row fix that rotation; otherwise the first
 * frame that succeeds fixes its own. release queues teardown behind any pending work and then
 * quits the looper.
 */
package com.meituan.banma.bioassay;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.banma.bioassay.bean.DetectImage;
import com.meituan.banma.bioassay.bean.SdkVersion;
import com.meituan.banma.bioassay.bean.ValidArea;
import com.meituan.banma.bioassay.utils.FileUtils;
import com.meituan.banma.bioassay.utils.LogUtil;
import com.sankuai.meituan.so.loader.SoAssetLocator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class DetectThread extends HandlerThread {
    private Handler workHandler;
    private DetectCallback detectCallback;
    private DetectResultHandler resultHandler;
    private BioassayNcnn ncnn;
    private DetectRunnable detectTask;
    /**
     * Negative until a rotation is fixed. Once set, it overrides the rotation of every frame.
     */
    public int cameraRotation = -1;
    /**
     * Read once at construction. The rotation retry applies only when this is 1.
     */
    private int cameraCount = Camera.getNumberOfCameras();

    public DetectThread() {
        super("DetectTask");
        ncnn = new BioassayNcnn();
        detectTask = new DetectRunnable();
    }

    public void release() {
        // Posted, so teardown runs after frames that are already queued. It needs init to have
        // created workHandler.
        workHandler.post(new ReleaseTask());
    }

    public void submitImage(DetectImage detectImage) {
        // Drops the frame while another is queued or running, so the shared runnable holds at most
        // one pending image.
        if (workHandler.hasMessages(2) || detectTask.isBusy()) {
            LogUtil.logMessage("DetectTask", "detecting...");
            return;
        }
        // Marked busy on the submitting thread before queuing, so a second frame is rejected even
        // before run starts.
        detectTask.setBusy(true);
        detectTask.setImage(detectImage);
        // A message built with a Runnable runs detectTask directly; what 2 only lets hasMessages
        // find it.
        Message msg = Message.obtain(workHandler, detectTask);
        msg.what = 2;
        workHandler.sendMessage(msg);
    }

    /**
     * Can be called before or after init, because init passes on any callback that is already set.
     */
    public void setDetectCallback(DetectCallback detectCallback) {
        this.detectCallback = detectCallback;
        if (resultHandler != null) {
            resultHandler.setCallback(detectCallback);
        }
    }

    public void init(String saveDir) {
        // The thread must be started before getLooper, which waits for the thread's looper.
        start();
        resultHandler = new DetectResultHandler();
        if (detectCallback != null) {
            resultHandler.setCallback(detectCallback);
        }
        workHandler = new Handler(getLooper());
        // Queued first, so the models are loaded before any submitted frame runs.
        workHandler.post(new InitTask(saveDir));
    }

    private class DetectRunnable implements Runnable {
        private DetectImage image;
        private boolean busy = false;
        /**
         * Counts back-to-back successes at the flipped rotation; a failed retry resets it to 0.
         */
        private int consecutiveSuccess = 0;

        public void setImage(DetectImage image) {
            this.image = image;
        }

        public synchronized void setBusy(boolean busy) {
            this.busy = busy;
        }

        public synchronized boolean isBusy() {
            return busy;
        }

        @Override
        public void run() {
            setBusy(true);
            long startTime = SystemClock.elapsedRealtime();
            float[] ret;
            // A fixed rotation replaces the one the frame was submitted with.
            if (cameraRotation >= 0) {
                image.rotate = cameraRotation;
            }

            ret = ncnn.Bioassay(image.width, image.height, image.rotate, image.mode, image.data);
            image.result = ret;
            LogUtil.logMessage("DetectTask", "detect mode:" + image.mode + ", rotate:" + image.rotate + ", result:" + Arrays.toString(ret));

            if (!image.isSuccess() && cameraRotation < 0 && cameraCount == 1) {
                // For example, rotate 270 is retried at (270 + 180) % 360 = 90.
                int retryRotate = (image.rotate + 180) % 360;
                float[] ret2 = ncnn.Bioassay(image.width, image.height, retryRotate, image.mode, image.data);
                if (DetectImage.isSuccess(ret2)) {
                    consecutiveSuccess++;
                    LogUtil.logMessage("DetectTask", "detect again succeed, retry detect success " + consecutiveSuccess + " times, " +
                            "mode:" + image.mode + ", rotate:" + retryRotate + ", result:" + Arrays.toString(ret2));
                } else {
                    consecutiveSuccess = 0;
                    LogUtil.logMessage("DetectTask", "detect again failed, mode:" + image.mode + ", rotate:" + retryRotate + ", result:" + Arrays.toString(ret2));
                }
                // On the third success in a row, the retry result replaces the frame's result and
                // its rotation becomes fixed, which also stops further retries.
                if (consecutiveSuccess >= 3) {
                    image.result = ret2;
                    cameraRotation = retryRotate;
                    LogUtil.logMessage("DetectTask", "retry detect success " + consecutiveSuccess + " times, camera real rotate is " + cameraRotation + " not " + image.rotate);
                    image.rotate = cameraRotation;
                }
            } else if (image.isSuccess() && cameraRotation < 0) {
                cameraRotation = image.rotate;
                consecutiveSuccess = 0;
            }

            long used = SystemClock.elapsedRealtime() - startTime;
            LogUtil.logMessage("DetectTask", "bioassay use time:" + used + ", mode:" + image.mode + ", rotate:" + image.rotate + ", result:" + Arrays.toString(ret));
            image.useTime = (int) used;

            // busy is cleared only after the image is posted, so the next frame cannot overwrite
            // the runnable's image while it is still in use.
            resultHandler.postResult(image);

            setBusy(false);
        }

        public DetectRunnable() {
        }
    }

    /**
     * Tears down the face detector and modes 0 to 3 on the detection thread, then quits the
     * looper, which discards anything queued after it.
     */
    private class ReleaseTask implements Runnable {

        @Override
        public void run() {
            ncnn.FacedetectDeInit();
            for (int mode = 0; mode < 4; mode++) {
                ncnn.BioassayDeInit(mode);
            }
            quit();
        }
    }

    /**
     * Built with no explicit looper, so it delivers on the thread that constructs it in init.
     */
    private static class DetectResultHandler extends Handler {

        DetectCallback callback;

        public void postResult(DetectImage image) {
            Message msg = Message.obtain(this, 3, image);
            msg.sendToTarget();
        }

        public void setCallback(DetectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                if (callback != null) {
                    DetectImage image = (DetectImage) msg.obj;
                    callback.onDetectResult(image);
                }
            }
        }
    }

    /**
     * Copies the bundled model assets, overlays patch models from the asset locator, and then
     * initialises the native detectors from the models directory under saveDir.
     */
    private class InitTask implements Runnable {

        private String modelsDir = "models";
        private String saveDir;

        public InitTask(String saveDir) {
            this.saveDir = saveDir;
        }

        @Override
        public void run() {
            try {
                // copy模型
                Application app = BioassayManager.getInstance().getApplication();
                String[] needCopyFiles = app.getAssets().list(modelsDir);
                // A null list ends the task before any native init.
                if (needCopyFiles == null) {
                    // 取不到文件列表
                    return;
                }
                for (String fileName : needCopyFiles) {
                    FileUtils.copyAssetToPath(app, modelsDir + File.separator + fileName, saveDir, false);
                }

                // copy补丁模型
                String targetDir = saveDir + File.separator + modelsDir;
                String patchModelDir = SoAssetLocator.getInstance().getAssetPath(modelsDir);
                LogUtil.logMessage("DetectTask", "patchModelDir: " + patchModelDir);
                if (!TextUtils.isEmpty(patchModelDir)) {
                    File[] fileList = new File(patchModelDir).listFiles();
                    LogUtil.logMessage("DetectTask", "patchModelFileList: " + fileList);
                    if (fileList != null) {
                        for (File file : fileList) {
                            File targetFile = new File(targetDir + File.separator + file.getName());
                            // A patch file is copied only when the target is missing or its length
                            // differs, so unchanged files are not rewritten on each start.
                            if (!targetFile.exists() || file.length() != targetFile.length()) {
                                FileUtils.copyFileToPath(file.getAbsolutePath(), targetFile.getAbsolutePath());
                            }
                        }
                    }
                }

                // Native init comes after all copying, so the models it reads already include the
                // patches.
                ncnn.FacedetectInit(targetDir);
                ncnn.BioassayInit(targetDir, 0);
                ncnn.BioassayInit(targetDir, 1);
                ncnn.BioassayInit(targetDir, 2);
                ncnn.BioassayInit(targetDir, 3);

                // 设置活体检测有效区域
                ValidArea area = BioassayManager.getInstance().validArea;
                if (area != null) {
                    ncnn.SetValidArea(area.x0, area.y0, area.x1, area.y1);
                }

                // These static fields back BioassayManager's version getters.
                SdkVersion.bioassayVersion = ncnn.GetBioassayVersion();
                SdkVersion.frontFaceModelVersion = ncnn.GetModelVersion(0);
                SdkVersion.blinkEyeModelVersion = ncnn.GetModelVersion(1);
                SdkVersion.openMouthModelVersion = ncnn.GetModelVersion(2);

                LogUtil.logMessage("DetectTask", "init ok...");

            } catch (IOException e) {
                LogUtil.logThrowable("DetectTask", e);
            }
        }
    }

    public interface DetectCallback {
        void onDetectResult(DetectImage image);
    }
}
