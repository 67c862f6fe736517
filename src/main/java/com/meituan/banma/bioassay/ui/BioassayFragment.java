/*
 * Runs a face liveness check: camera preview frames go to an ActionDetectManager, which reports
 * back through the ActionListener methods here to drive the guide view, voice prompts, shake and
 * orientation sensors and result collection. When the preview starts, restartPreview starts
 * recording and arms a one-second task that onFrameSubmitted cancels. If that task fires,
 * recording alongside preview is marked unsupported in BioassayPrefs and recording is stopped, so
 * later starts only preview. onActionsBegin resets the result and the timer. Each completed or
 * timed-out action adds one entry per action type and may pick a best frame. finishDetection saves
 * that frame and passes the result to the BioassayManager result callback; onPause and
 * onDestroyView tear everything down.
 */
package com.meituan.banma.bioassay.ui;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.meituan.banma.bioassay.ActionDetectManager;
import com.meituan.banma.bioassay.BioassayManager;
import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.FaceErrorMessages;
import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.SoundManager;
import com.meituan.banma.bioassay.bean.ActionBean;
import com.meituan.banma.bioassay.bean.ActionDetectResult;
import com.meituan.banma.bioassay.bean.BioassayDetectResult;
import com.meituan.banma.bioassay.bean.DetectImage;
import com.meituan.banma.bioassay.camera.CameraPreview;
import com.meituan.banma.bioassay.camera.MediaRecorderFragment;
import com.meituan.banma.bioassay.camera.util.CameraUtils;
import com.meituan.banma.bioassay.camera.util.ImageUtils;
import com.meituan.banma.bioassay.sensor.OrientationDetector;
import com.meituan.banma.bioassay.sensor.SensorRegistry;
import com.meituan.banma.bioassay.sensor.ShakeDetector;
import com.meituan.banma.bioassay.strategy.BaseStrategy;
import com.meituan.banma.bioassay.utils.BioassayConstants;
import com.meituan.banma.bioassay.utils.BioassayPrefs;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BioassayFragment extends MediaRecorderFragment implements ActionDetectManager.ActionListener {

    private static final String TAG = "BioassayFragment";

    private ActionDetectManager frameAnalyzer;
    /**
     * Fallback run one second after recording starts unless onFrameSubmitted removes it first; the
     * same instance is posted and removed each time.
     */
    private PreviewRestartTask previewRestartTask = new PreviewRestartTask();
    private Handler handler = new Handler();
    private long startTime;
    private long endTime;
    private SensorListener sensorListener;
    /**
     * Action type whose best image is saved as soon as that action's strategy reports complete;
     * read from the "bestFrameActionType" argument, default 0.
     */
    private int bestFrameActionType;
    /**
     * Set once a best frame has been saved during the run, which stops later checkBestFrame calls
     * and the fallback save in finishDetection.
     */
    private boolean bestFrameTaken;
    /**
     * Highest-scoring candidate seen so far, or the saved frame once bestFrameTaken is set.
     */
    private DetectImage bestImage;
    private BioassayDetectResult detectResult;
    /**
     * When true, a timed-out action moves on to the next action instead of ending the check as a
     * failure.
     */
    private boolean resultDegraded = false;
    protected AbsGuideView guideView;
    private SoundManager actionSpeaker;
    private FaceErrorMessages guideTipProvider;
    /**
     * True between onActionStart and the next restartPreview; error sounds play only while it is
     * set.
     */
    private boolean actionInProgress = false;
    /**
     * When true, frames from other actions, or an unfinished target action, are kept as fallback
     * candidates.
     */
    private boolean takeBestFrameAnyway = true;

    public BioassayFragment() {
    }

    /**
     * Called from the preview-started callback; the frame callback is attached at the end, so
     * analysis starts after recording is set up.
     */
    private void restartPreview() {
        actionInProgress = false;
        // Once the flag is set by PreviewRestartTask, recording is skipped and only the plain
        // preview is analysed.
        if (!BioassayPrefs.isCannotPreviewWithRecorder()) {
            startCapture();
            try {
                camera.lock();
                camera.reconnect();
            } catch (IOException e) {
                LogUtil.logThrowable(TAG, e);
            }
            // Arms the one-second fallback; onFrameSubmitted must cancel it, otherwise recording
            // is treated as blocking the preview.
            releaseCameraResources();
        } else {
            LogUtil.logMessage(TAG, "can not preview with recorder");
            BioassayLogger.log(TAG, "recorder error", "can not preview with recorder");
        }
        frameAnalyzer.startActions();
        frameAnalyzer.setRotation(displayOrientation);
        camera.setPreviewCallback(frameAnalyzer);
    }

    /**
     * Stops recording and takes the camera back for preview, then reattaches the analyzer so
     * frames keep flowing.
     */
    private void reconnectPreview() {
        stopCapture();
        if (camera == null) {
            return;
        }
        try {
            camera.lock();
            camera.reconnect();
        } catch (IOException e) {
            LogUtil.logThrowable(TAG, e);
        }

        camera.setPreviewCallback(frameAnalyzer);
        String message = "can not preview with recorder, stop recoder and reconnect to preview";
        LogUtil.logMessage(TAG, message);
        BioassayLogger.log(TAG, "recorder error", message);
    }

    /**
     * Countdown and frame callback are stopped before recording, so no more action callbacks come
     * in while capture shuts down.
     */
    private void stopPreview() {
        frameAnalyzer.stopCountdown();
        clearPreviewCallback();
        stopCapture();
        unregisterSensors();
    }

    /**
     * Exceptions from setPreviewCallback are logged, so teardown goes on even if the camera is in
     * a bad state.
     */
    private void clearPreviewCallback() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        }
    }

    /**
     * A new listener is created for each run, and unregisterSensors removes that same instance.
     */
    private void registerSensors() {
        sensorListener = new SensorListener();
        SensorRegistry.getInstance().registerShakeListener(sensorListener);
        SensorRegistry.getInstance().registerOrientationListener(sensorListener);
    }

    private void unregisterSensors() {
        SensorRegistry.getInstance().unregisterShakeListener(sensorListener);
        SensorRegistry.getInstance().unregisterOrientationListener(sensorListener);
    }

    /**
     * Records one entry per action type; a later call for a type already in the list returns
     * early, so the first outcome stays. For example, a timeout recorded for type 3 is not
     * replaced by a later success for type 3.
     */
    private void addActionResult(ActionBean action, boolean isSuccess) {
        //统计请求次数的时候需要去重
        for (ActionDetectResult actionDetectResult : detectResult.actionDetectResultList) {
            if (actionDetectResult.bmOcrActionVO != null &&
                    actionDetectResult.bmOcrActionVO.type == action.type) {
                return;
            }
        }
        ActionDetectResult result = new ActionDetectResult();
        BaseStrategy strategy = frameAnalyzer.getStrategy(action.type);
        result.bmOcrActionVO = action;
        // Attempts is the number of frames the strategy processed; frameDetectTime is its longest
        // single use time and spentTime its total duration.
        result.attempts = frameAnalyzer.getStrategy(action.type).getFrameCount();
        result.frameDetectTime = strategy.getMaxUseTime();
        result.isSuccess = isSuccess ? 1 : 0;
        result.spentTime = strategy.getDuration();
        detectResult.actionDetectResultList.add(result);
    }

    /**
     * Writes the frame as a JPEG at quality 80, scaled so the shorter side is at most 500 px. A
     * 720x1280 frame gives 500/720 ≈ 0.69, while a 300x400 frame gives 1.67, which is clamped to
     * 1. The rotation passed is 360 minus the frame's rotate, so 90 becomes 270.
     */
    private void saveBestFrame(DetectImage image) {
        LogUtil.logMessage(TAG, "onBestFrameDetected best mode=" + image.mode + ", result=" + Arrays.toString(image.result));
        // Analysis values and score are stored even when image.data is null and no file is
        // written.
        detectResult.bestImageAnalyzeData = Arrays.toString(image.result);
        detectResult.bestImageScore = image.getScore();
        if (image.data != null) {
            YuvImage yuvImage = new YuvImage(image.data,
                    ImageFormat.NV21,
                    image.width,
                    image.height, null);
            float scale = (float) 500 / Math.min(image.width, image.height);
            if (scale > 1) {
                scale = 1;
            }
            File file = CameraUtils.createMediaFile(getActivity(), BioassayConstants.defaultTag + "/Pictures/", ".jpg");
            ImageUtils.saveYuvImage(yuvImage, 80, scale, 360 - image.rotate, file);
            if (BioassayManager.getInstance().getResultCallback() != null) {
                BioassayManager.getInstance().getResultCallback().onImageSaved(file);
            }
        }
    }

    /**
     * If no frame was saved during the run, the best fallback candidate is saved before reporting.
     * totalTime is in milliseconds from elapsedRealtime, narrowed to int.
     */
    private void finishDetection(boolean isSuccess) {
        if (!bestFrameTaken && bestImage != null) {
            saveBestFrame(bestImage);
        }

        endTime = SystemClock.elapsedRealtime();
        detectResult.totalTime = (int) (endTime - startTime);
        detectResult.liveDetectPass = isSuccess ? 1 : 0;
        detectResult.liveDetectSDKVersion = BioassayManager.getInstance().getBioassayVersion();
        detectResult.liveDetectModelVersion = BioassayManager.getInstance().getModelVersions();

        if (BioassayManager.getInstance().getResultCallback() != null) {
            if (isSuccess) {
                BioassayManager.getInstance().getResultCallback().onSuccess(detectResult);
            } else {
                BioassayManager.getInstance().getResultCallback().onFailure(detectResult);
            }
        }
    }

    /**
     * Takes the strategy's best image for this action. A completed target action saves it at once
     * and ends the search. Otherwise, if takeBestFrameAnyway is set, it replaces bestImage only
     * with a strictly higher score; for example, a score of 0.8 replaces 0.6, but an equal score
     * does not.
     */
    private void checkBestFrame(final ActionBean bmOcrActionVO) {
        if (bestFrameTaken) {
            return;
        }
        BaseStrategy strategy = frameAnalyzer.getStrategy(bmOcrActionVO.type);
        if (strategy != null) {
            LogUtil.logMessage(TAG, "checkBestFrame");
            DetectImage bestDetectImage = strategy.getBestImage();
            if (bestDetectImage != null) {
                if (bmOcrActionVO.type == bestFrameActionType && strategy.isComplete()) {
                    bestImage = bestDetectImage;
                    bestFrameTaken = true;
                    saveBestFrame(bestImage);
                } else if (takeBestFrameAnyway) {
                    if (bestImage == null || bestDetectImage.getScore() > bestImage.getScore()) {
                        bestImage = bestDetectImage;
                    }
                }
            }
            // Clears the strategy's image so it is not offered again as a candidate.
            strategy.setBestImage(null);
        }
    }

    /**
     * Despite its name, this only posts the preview-restart fallback one second later.
     */
    public void releaseCameraResources() {
        handler.postDelayed(previewRestartTask, 1000);
    }

    public void cancelPreviewRestart() {
        handler.removeCallbacks(previewRestartTask);
    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.bio_fragment_bioassay_video_capture;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // The guide view is inflated from a ViewStub here, so subclasses can supply a different
        // view by overriding findGuideView.
        guideView = findGuideView(view);
    }

    /***********************Fragment********************************/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Argument keys: bestFrameActionType, takeBestFrameAnyWay (default true), guide_img_res_id
        // (default -1 for the built-in face image), bioassayActions and resultDegrade (default
        // false). A null or empty action list skips setActions.
        frameAnalyzer = new ActionDetectManager();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            bestFrameActionType = bundle.getInt("bestFrameActionType", 0);
            takeBestFrameAnyway = bundle.getBoolean("takeBestFrameAnyWay", true);
            int guideIcId = bundle.getInt("guide_img_res_id", -1);
            final List<ActionBean> actions = bundle.getParcelableArrayList("bioassayActions");
            resultDegraded = bundle.getBoolean("resultDegrade");
            if (actions != null && !actions.isEmpty()) {
                frameAnalyzer.setActions(actions);
            }
            if (guideView != null) {
                guideView.setGuideImgResId(guideIcId);
            }
        }
        frameAnalyzer.setListener(this);
        frameAnalyzer.init(getActivity());
        actionSpeaker = new SoundManager();
        actionSpeaker.init(getActivity());
        guideTipProvider = new FaceErrorMessages();
        SensorRegistry.getInstance().init(getActivity());

        // A result object is ready here as well, so callbacks arriving before onActionsBegin still
        // have a list to add to.
        detectResult = new BioassayDetectResult();
        detectResult.actionDetectResultList = new ArrayList<>();
    }


    @Override
    public void onDestroyView() {
        actionSpeaker.release();
        cancelPreviewRestart();
        SensorRegistry.getInstance().release();
        frameAnalyzer.stopCountdown();
        frameAnalyzer.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The fallback is removed first so it cannot run reconnectPreview after the preview has
        // been torn down.
        cancelPreviewRestart();
        stopPreview();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a fresh result and timer for each run, and registers the sensors that stopPreview
     * later unregisters.
     */
    @Override
    public void onActionsBegin() {
        bestFrameTaken = false;
        detectResult = new BioassayDetectResult();
        detectResult.actionDetectResultList = new ArrayList<>();
        registerSensors();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onFrameDetected(ActionBean action) {
        if (guideView != null && getActivity() != null && !getActivity().isFinishing()) {
            guideView.onFrameDetected(action);
        }
    }

    /**
     * The message is shown, and a sound played, only when it is non-empty and shouldCheck allows
     * it. The sound id is the mapped code plus 10, and plays only while an action is in progress.
     * The error callback always gets the raw code, even when the message is empty.
     */
    @Override
    public void onDetectFailed(ActionBean action, int errorCode) {
        String errorMessage = guideTipProvider.getErrorMessage(errorCode);
        if (!TextUtils.isEmpty(errorMessage) && guideTipProvider.shouldCheck()) {
            if (guideView != null) {
                guideView.onError(errorMessage, errorCode);
            }
            if (actionInProgress) {
                actionSpeaker.play(guideTipProvider.toErrorCode(errorCode) + 10);
            }
        }
        if (BioassayManager.getInstance().getErrorCallback() != null) {
            BioassayManager.getInstance().getErrorCallback().onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onActionsFinished() {
        // Success is reported only after preview and sensors are stopped.
        stopPreview();
        finishDetection(true);
    }

    /**
     * Stops any current prompt and plays the one keyed by the action's type.
     */
    @Override
    public void onActionStart(final ActionBean action) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (guideView != null && getActivity() != null && !getActivity().isFinishing()) {
            guideView.onActionStart(action);
        }
        actionSpeaker.stop();
        actionSpeaker.play(action.type);
        actionInProgress = true;
    }

    /**
     * A submitted frame shows preview frames arrive during recording, so the restart fallback is
     * removed.
     */
    @Override
    public void onFrameSubmitted() {
        cancelPreviewRestart();
    }

    /**
     * Moves to the next action after one second through the root view; without a view, no move is
     * scheduled. Returns false and does nothing when the activity is gone or finishing.
     */
    @Override
    public boolean onActionComplete(final ActionBean action) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        if (guideView != null) {
            guideView.onActionComplete(action);
        }
        final View view = getView();
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameAnalyzer.nextAction();
                }
            }, 1000);
        }
        actionSpeaker.stop();
        checkBestFrame(action);
        addActionResult(action, true);
        return true;
    }

    /**
     * Unlike a completion, a degraded timeout moves on at once with no delay.
     */
    @Override
    public void onActionTimeout(final ActionBean action) {
        checkBestFrame(action);
        addActionResult(action, false);
        actionSpeaker.stop();
        if (resultDegraded) {
            frameAnalyzer.nextAction();
        } else {
            stopPreview();
            finishDetection(false);
        }
    }

    @Override
    public void onCountdownTick(ActionBean action, final int second) {
        if (guideView != null && getActivity() != null && !getActivity().isFinishing()) {
            guideView.onCountdownTick(action, second);
        }
    }

    @Override
    protected void updateCameraPosition() {
        // 1 when a front camera exists, else 2 when a back camera exists, else 0.
        cameraPosition = frontCameraId != -1 ? 1 : backCameraId != -1 ? 2 : 0;
    }

    /**
     * Continuous-picture focus, portrait scene and video stabilisation are each enabled only where
     * the device reports support; otherwise the base parameters are kept.
     */
    @Override
    protected Camera.Parameters createParameters() {
        final Camera.Parameters ret = super.createParameters();
        final List<String> supportedFocusModes = ret.getSupportedFocusModes();
        LogUtil.logMessages(TAG, "supportedFocusModes: " + supportedFocusModes);
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            ret.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        final List<String> supportedSceneModes = ret.getSupportedSceneModes();
        LogUtil.logMessages(TAG, "supportedSceneModes: " + supportedSceneModes);
        if (supportedSceneModes != null && supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_PORTRAIT)) {
            ret.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
        }
        if (ret.isVideoStabilizationSupported()) {
            ret.setVideoStabilization(true);
            LogUtil.logMessages(TAG, "isVideoStabilizationSupported: true");
        } else {
            LogUtil.logMessages(TAG, "isVideoStabilizationSupported: false");
        }
        return ret;
    }

    @Override
    protected void setupPreview() {
        super.setupPreview();
        preview.setPreviewCallback(new CameraPreview.PreviewCallback() {
            @Override
            public void onPreviewStarted() {
                // Autofocus is cancelled before restartPreview starts recording, leaving focus to
                // the continuous mode set in createParameters.
                camera.cancelAutoFocus();
                restartPreview();
            }

            @Override
            public void onPreviewStopped() {
                clearPreviewCallback();
            }
        });
    }

    /**
     * Returns the same video path on every call, creating the directory if needed.
     */
    @Override
    protected File createPictureFile() {
        File pictureDir = new File(BioassayConstants.defaultTag + File.separator + "videos");
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        return new File(pictureDir, "bioassay_video" + ".mp4");
    }

    /**
     * Marks recording-with-preview as unsupported for later sessions, then falls back to preview
     * only.
     */
    class PreviewRestartTask implements Runnable {

        @Override
        public void run() {
            BioassayPrefs.setCannotPreviewWithRecorder(true);
            reconnectPreview();
        }
    }

    /**
     * Shaking and moving both report error code 2 for the current action through onDetectFailed;
     * the end of a shake is ignored.
     */
    class SensorListener implements ShakeDetector.ShakeCallback, OrientationDetector.OrientationCallback {

        @Override
        public void onShakeStart() {
            onDetectFailed(frameAnalyzer.getCurrentAction(), 2);
        }

        @Override
        public void onShakeEnd() {

        }

        @Override
        public void onMove() {
            onDetectFailed(frameAnalyzer.getCurrentAction(), 2);
        }
    }

    /**
     * Inflates the default guide layout into the guide_view stub; the layout's root must be an
     * AbsGuideView or the cast fails.
     */
    protected AbsGuideView findGuideView(View view) {
        ViewStub viewStub = (ViewStub) view.findViewById(R2.id.guide_view);
        viewStub.setLayoutResource(R2.layout.bio_view_guide_view);
        return (AbsGuideView) viewStub.inflate();
    }
}
