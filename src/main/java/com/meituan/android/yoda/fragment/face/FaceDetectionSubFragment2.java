package com.meituan.android.yoda.fragment.face;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.FaceImageUploadTask;
import com.meituan.android.yoda.widget.view.dialog.YodaDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import standin.camera.FaceCameraManager;

/**
 * The camera page of the face step: asks the server for the liveness prompt (FaceFragment2Sub2),
 * shows each asked action in turn while the camera runs, keeps a photo of each one the detector
 * sees done, uploads the photos (FaceImageUploadTask) and sends the actions done with the photo
 * keys to the server. A detection that runs past DETECTION_TIMEOUT_MS stops with a retry dialog.
 */
public class FaceDetectionSubFragment2 extends Fragment implements FaceCameraManager.FrameListener {
    /** Stops the camera and the detection. */
    static final int ACTION_STOP = 1;
    static final long DETECTION_TIMEOUT_MS = 20000;
    private static final int[] ACTION_TIPS = {R.string.yoda_face_verify_blink_tip, R.string.yoda_face_verify_open_mouth_tip,
            R.string.yoda_face_verify_swivel_head_tip, R.string.yoda_face_verify_up_head_tip};

    final Handler handler = new Handler(Looper.getMainLooper());
    final FaceCameraManager cameraManager = new FaceCameraManager(this);
    final Runnable timeoutRunnable = this::onDetectionTimeout;
    FaceDetectionFragment host;
    YodaDialog dialog;
    boolean errorShown;
    boolean hasOtherWay;
    String otherWayText;
    String quitText;
    int otherWayAction = ACTION_STOP;
    int quitAction = ACTION_STOP;
    int specifiedAction;
    int[] livenessActions;
    S3Parameter s3Parameter;
    AESKeys aesKeys;
    FeLiveType feLiveType;
    int returnImage;
    long previewStartTime;
    private final List<byte[]> images = new ArrayList<>();
    private int actionIndex;
    private TextView tipsView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_face_detection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host = (FaceDetectionFragment) getParentFragment();
        dialog = new YodaDialog(getContext());
        hasOtherWay = host.hasOtherType();
        otherWayText = YodaUtils.getStringOrEmpty(R.string.yoda_choose_other_type);
        quitText = YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_exit);
        tipsView = view.findViewById(R.id.yoda_face_tips);
        loadingView = view.findViewById(R.id.yoda_face_loading);
        view.findViewById(R.id.yoda_face_help).setOnClickListener(FaceFragment2HelpClickListener.create(this));
        view.findViewById(R.id.yoda_face_cancel).setOnClickListener(FaceFragment2CancelClickListener.create(this));
        View otherType = view.findViewById(R.id.yoda_facedetection_choose_other_type);
        otherType.setVisibility(hasOtherWay ? View.VISIBLE : View.GONE);
        otherType.setOnClickListener(FaceFragment2SwitchClickListener.create(this));
        restartDetection();
    }

    @Override
    public void onDestroyView() {
        doAction(ACTION_STOP);
        dialog.dismiss();
        super.onDestroyView();
    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Starts over: a new prompt from the server, then the camera. */
    void restartDetection() {
        doAction(ACTION_STOP);
        actionIndex = 0;
        images.clear();
        livenessActions = null;
        tipsView.setText(R.string.yoda_face_verify_tips1);
        showLoading();
        host.requestPrompt(new FaceFragment2Sub2(this));
    }

    void doAction(int action) {
        if (action == ACTION_STOP) {
            handler.removeCallbacks(timeoutRunnable);
            cameraManager.stopPreview();
        }
    }

    boolean isRetryableError(String requestCode, Error error) {
        return error != null && error.code == ErrorCodes.WRONG_ANSWER;
    }

    boolean isNetworkError(String requestCode, Error error, boolean showToast) {
        boolean network = ErrorCodes.isNetworkError(error);
        if (network && showToast) {
            YodaUtils.showToast(getActivity(), R.string.yoda_net_check_error_tips2);
        }
        return network;
    }

    /** The icons of an error dialog when the server gives none: the app ships none. */
    List<String> getDefaultIcons() {
        return Collections.emptyList();
    }

    @Override
    public void onPreviewStarted() {
        showTip();
        handler.postDelayed(timeoutRunnable, DETECTION_TIMEOUT_MS);
    }

    @Override
    public void onFrame(byte[] image, int action) {
        if (livenessActions == null || actionIndex >= livenessActions.length) {
            return;
        }
        if (FaceLivenessDetHolder.getInstance().getDetector().detect(image, action) != livenessActions[actionIndex]) {
            return;
        }
        images.add(image);
        actionIndex++;
        if (actionIndex < livenessActions.length) {
            cameraManager.setWhich(livenessActions[actionIndex]);
            showTip();
            return;
        }
        doAction(ACTION_STOP);
        tipsView.setText(R.string.yoda_face_verify_waiting_message);
        showLoading();
        final List<byte[]> photos = returnImage > 0 && s3Parameter != null ? new ArrayList<>(images) : new ArrayList<byte[]>();
        new Thread(() -> uploadAndVerify(photos), "yoda-face-upload").start();
    }

    private void showTip() {
        int action = livenessActions[actionIndex];
        if (action >= 1 && action <= ACTION_TIPS.length) {
            tipsView.setText(ACTION_TIPS[action - 1]);
        }
    }

    private void uploadAndVerify(List<byte[]> photos) {
        final CountDownLatch latch = new CountDownLatch(photos.size());
        final AtomicInteger uploaded = new AtomicInteger();
        final Map<String, Object> reportParams = new HashMap<>();
        JsonArray results = new JsonArray();
        FaceImageUploadTask.UploadCallback uploadCallback = new FaceImageUploadTask.UploadCallback() {
            @Override
            public AtomicInteger getCounter() {
                return uploaded;
            }

            @Override
            public FaceDetectionFragment getFragment() {
                return host;
            }

            @Override
            public Map<String, Object> getParams() {
                return reportParams;
            }
        };
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            String fileKey = previewStartTime + "_" + i + ".jpg";
            keys.add(s3Parameter.dir + fileKey);
            new Thread(new FaceImageUploadTask(fileKey, i, photos.get(i), s3Parameter, aesKeys, latch, results, uploadCallback),
                    "yoda-face-upload-" + i).start();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (uploaded.get() < photos.size()) {
            handler.post(new FaceFragment2Sub1(this));
            return;
        }
        StringBuilder done = new StringBuilder();
        for (int action : livenessActions) {
            done.append(done.length() == 0 ? "" : ",").append(action);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("livenessAction", done.toString());
        params.put("faceFiles", TextUtils.join(",", keys));
        params.put("uploadResults", results.toString());
        handler.post(() -> host.verifyFace(params));
    }

    /** A refused answer: the same dialogs as a refused prompt. */
    public void onVerifyError(String requestCode, Error error) {
        new FaceFragment2Sub2(this).onFailure(requestCode, error);
    }

    private void onDetectionTimeout() {
        doAction(ACTION_STOP);
        errorShown = true;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setMessage(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_over_time_message), 17.0f).setTitleVisibility(8)
                .setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, FaceFragment2RetryClickListener.create(this))
                .setNegativeButton(hasOtherWay ? otherWayText : null, 17, FaceFragment2SwitchClickListener.create(this))
                .setIcons(null).show();
    }

    /** The page's cancel: the person ends the verification. */
    static void onCancelClick(FaceDetectionSubFragment2 fragment, View view) {
        fragment.doAction(fragment.quitAction);
        if (fragment.host.callback != null) {
            fragment.host.callback.onCancel(fragment.host.getArguments().getString("request_code"));
        }
    }

    static void onHelpClick(FaceDetectionSubFragment2 fragment, View view) {
        fragment.host.showHelp();
    }

    /** Retry of the timeout dialog. */
    static void onRetryClick(FaceDetectionSubFragment2 fragment, View view) {
        fragment.dialog.dismiss();
        fragment.errorShown = false;
        fragment.restartDetection();
    }

    /** Another verification type, from the page or the timeout dialog. */
    static void onSwitchClick(FaceDetectionSubFragment2 fragment, View view) {
        fragment.dialog.dismiss();
        fragment.errorShown = false;
        fragment.host.notifyListener();
        fragment.doAction(fragment.otherWayAction);
    }
}
