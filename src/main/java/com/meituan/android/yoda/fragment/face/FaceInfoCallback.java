/*
 * Handles the reply to the face-verification info request for a FaceDetectionSubFragment2.
 * onSuccess reads the server's "prompt" map into the fragment's fields and its faceView,
 * decrypting several entries with CryptoUtils keyed by userAction. It then configures the shared
 * native liveness detector with the decrypted edk and, when an action is set, posts a preview
 * start. onError picks one of three dialogs from the fragment's retry and help checks. The static
 * access methods carry out dialog button clicks and delayed posts: they dismiss the fragment's
 * shared dialog, update dialogShowing and report launch status or errors to verifyHost.
 */
package com.meituan.android.yoda.fragment.face;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.meituan.android.facedetection.algo.FaceLivenessConfig;
import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.VideoEncryptionParams;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.crypto.CryptoUtils;
import com.meituan.android.yoda.crypto.ValueDecoder;
import com.meituan.android.yoda.error.ErrorCodeChecker;
import com.meituan.android.yoda.interfaces.YodaCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.ToastUtils;
import com.meituan.android.yoda.widget.tool.ErrorReporter;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FaceInfoCallback implements YodaCallback<YodaResult> {

    private static final String TAG = "FaceSubFrag2";

    /**
     * All working state lives on this fragment; apart from TAG, the callback holds nothing else,
     * so every result below is read back from fragment fields.
     */
    final FaceDetectionSubFragment2 fragment;

    FaceInfoCallback(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String userAction, @NonNull YodaResult result) {
        YodaLogger.log(TAG, "info.onSuccess, requestCode = " + userAction, true);
        // Loading is hidden before any parsing, so it is gone on every path below, including the
        // early returns.
        fragment.hideLoading();
        if (result.data != null) {
            // The "prompt" entry of the result data is the only source of liveness settings; its
            // keys are read one by one below.
            JSONObject livenessParams = new JSONObject((Map) result.data.get("prompt"));
            // A throwing getter here (getInt, getString, getDouble on a missing or mistyped value)
            // jumps to the catch at the end of this block. That skips every later key and reports
            // a -1 error to the host callback.
            try {
                // When the key is absent, specifiedAction keeps whatever the fragment already
                // held; it later decides whether the preview is started at all.
                if (livenessParams.has("specified")) {
                    fragment.specifiedAction = livenessParams.getInt("specified");
                }
                if (livenessParams.has("faceAction")) {
                    livenessParams.getInt("faceAction");
                }
                if (livenessParams.has("returnImageInWeakNetwork")) {
                    fragment.weakNetworkReturnImage = (int) livenessParams.optInt("returnImageInWeakNetwork", 0);
                    // The weak-network flag is mirrored into the host's upload config only when
                    // both the host and its config exist; otherwise it stays on the fragment
                    // alone.
                    if (fragment.verifyHost != null && fragment.verifyHost.getUploadConfig() != null) {
                        fragment.verifyHost.getUploadConfig().setReturnImageInWeakNetwork(fragment.weakNetworkReturnImage);
                    }
                }
                if (livenessParams.has("faceRay")) {
                    // The value is decrypted with userAction and split on commas, so a decrypted
                    // "a,b" gives {"a","b"}. An absent key, an empty value or an empty decryption
                    // all give the view null.
                    final String faceRayStr = livenessParams.optString("faceRay");
                    String[] faceRay = null;
                    if (!TextUtils.isEmpty(faceRayStr)) {
                        final String faceRayEncryptKey = CryptoUtils.decrypt(faceRayStr, userAction);
                        if (!TextUtils.isEmpty(faceRayEncryptKey)) {
                            faceRay = faceRayEncryptKey.split(",");
                        }
                        fragment.faceView.setFaceRay(faceRay);
                    } else {
                        fragment.faceView.setFaceRay(null);
                    }
                } else {
                    fragment.faceView.setFaceRay(null);
                }
                if (livenessParams.has("faceLivenessPicNum")) {
                    fragment.faceLivenessPicNum = livenessParams.optInt("faceLivenessPicNum", 3);
                    // Only 1 and 2 are kept: 2 stays 2, while 0, -1, 3 or 7 all become 3. An
                    // absent key leaves the fragment's current value unchecked.
                    if (fragment.faceLivenessPicNum <= 0 || fragment.faceLivenessPicNum >= 3) {
                        fragment.faceLivenessPicNum = 3;
                    }
                }
                if (livenessParams.has("faceLivenessPicLeastNum")) {
                    fragment.faceLivenessPicLeastNum = livenessParams.optInt("faceLivenessPicLeastNum", 1);
                }
                if (livenessParams.has("faceRayPicLeastNum")) {
                    fragment.faceRayPicLeastNum = livenessParams.optInt("faceRayPicLeastNum", 1);
                }
                if (livenessParams.has("faceRayDuration")) {
                    fragment.faceRayDuration = livenessParams.optInt("faceRayDuration", 700);
                }
                // Duration and least count are sent to the view even when their keys were absent;
                // for missing keys the fragment's earlier values are used.
                if (fragment.faceView != null) {
                    fragment.faceView.setFaceRayParam(fragment.faceRayDuration, fragment.faceRayPicLeastNum);
                }

                if (livenessParams.has("videoEncryption")) {
                    String videoEncryption = livenessParams.optString("videoEncryption");
                    if (!TextUtils.isEmpty(videoEncryption)) {
                        // The decrypted text must be a JSON array ordered key, iv, salt, mode. The
                        // first three go through ValueDecoder and the fourth is read as an int.
                        String decrypt = CryptoUtils.decrypt(videoEncryption, userAction);
                        try {
                            JSONArray jsonArray = new JSONArray(decrypt);
                            fragment.videoEncryptionParams = new VideoEncryptionParams();
                            fragment.videoEncryptionParams.key = ValueDecoder.decode(jsonArray.optString(0));
                            fragment.videoEncryptionParams.iv = ValueDecoder.decode(jsonArray.optString(1));
                            fragment.videoEncryptionParams.salt = ValueDecoder.decode(jsonArray.optString(2));
                            fragment.videoEncryptionParams.mode = jsonArray.optInt(3);
                        } catch (Exception e) {
                            // A parse failure, like an empty value, reports 19 and clears the
                            // params; an absent key clears them without reporting.
                            ErrorReporter.report(19, 0, fragment.reportId);
                            fragment.videoEncryptionParams = null;
                            YodaLogger.log(TAG, "info, videoEncryption parse exception " + e.getMessage(), true);
                        }
                    } else {
                        ErrorReporter.report(19, 0, fragment.reportId);
                        fragment.videoEncryptionParams = null;
                    }
                } else {
                    fragment.videoEncryptionParams = null;
                }

                if (livenessParams.has("s3")) {
                    String encryptKey = livenessParams.getString("s3");
                    if (encryptKey != null) {
                        // The S3 settings are decrypted and parsed by Gson before onS3Received is
                        // called, so the fragment sees s3Parameter already filled when notified.
                        encryptKey = CryptoUtils.decrypt(encryptKey, userAction);
                        fragment.s3Parameter = new Gson().fromJson(encryptKey, S3Parameter.class);
                        fragment.onS3Received();
                    }
                }

                // This try keeps exceptions from the action checks away from the outer
                // parameter-error catch, so a failure here lets the remaining keys still be read.
                try {
                    if (livenessParams.has("livenessAction") && !TextUtils.isEmpty(livenessParams.getString("livenessAction"))) {
                        try {
                            String actionSeq = livenessParams.getString("livenessAction");
                            YodaLogger.log(TAG, "info, livenessAction = " + actionSeq, true);
                            // Each comma-separated entry must be an int: "1,3" gives {1,3}. With
                            // "1,x" the array becomes {1,0}, parsing throws at index 1, and
                            // setActionSeq is skipped.
                            String[] actions = actionSeq.split(",");
                            if (actions != null) {
                                fragment.livenessActions = new int[actions.length];
                                for (int i = 0; i < actions.length; i++) {
                                    fragment.livenessActions[i] = Integer.parseInt(actions[i]);
                                }
                            }
                            fragment.faceView.setActionSeq(fragment.livenessActions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing or empty livenessAction records status 703 and shows a toast.
                        // After 500 ms the host is told through MissingActionErrorRunnable. The
                        // return also skips setVerifyData and the preview start at the end.
                        if (fragment.verifyHost != null) {
                            fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                            fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                        }
                        try {
                            ToastUtils.showToast(fragment.getActivity(), "参数错误");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragment.handler.postDelayed(MissingActionErrorRunnable.create(this, userAction), 500);
                        return;
                    }
                } catch (Exception ignore) {
                }

                if (livenessParams.has("videoRecord")) {
                    int videoRecord = 0;
                    try {
                        // A non-integer value leaves videoRecord at 0, so recording is turned off;
                        // any positive number turns it on.
                        videoRecord = livenessParams.getInt("videoRecord");
                    } catch (Exception ignore) {
                    }
                    fragment.faceView.videoRecord = videoRecord > 0;
                }
                if (livenessParams.has("returnImage")) {
                    Double returnImageValue = livenessParams.getDouble("returnImage");
                    // The value is read as a double and truncated, so 1.0 and 1.9 both give 1.
                    fragment.returnImage = returnImageValue.intValue();
                }
                // Setup continues past the check below only when a configure call returns 1. A
                // missing imageSecretKey, an empty decryption, a null detector or edk, or an
                // exception all leave acsType at 0.
                int acsType = 0;

                try {
                    if (livenessParams.has("imageSecretKey")) {
                        String encryptKey = livenessParams.getString("imageSecretKey");
                        String aesKeys = CryptoUtils.decrypt(encryptKey, userAction);
                        if (!TextUtils.isEmpty(aesKeys)) {
                            fragment.aesKeys = new Gson().fromJson(aesKeys, AESKeys.class);

                            // The detector comes from the FaceLivenessDetHolder singleton, and it
                            // is configured only when both it and the decrypted edk are present.
                            FaceLivenessDet faceLivenessDet = FaceLivenessDetHolder.getInstance().getDet();
                            if (faceLivenessDet != null && fragment.aesKeys.getEdk() != null) {
                                YodaLogger.log(TAG, "info, face detection set kms edk.", true);

                                int flagDetEyeOpen = 0;
                                int bFaceWillngess = 0;
                                try {
                                    // An absent or unparsable faceDetConfig leaves both flags at
                                    // 0, and the configuration still goes ahead.
                                    if (livenessParams.has("faceDetConfig")) {
                                        JSONObject jsonObject = new JSONObject(livenessParams.getString("faceDetConfig"));
                                        bFaceWillngess = jsonObject.optInt("brushFaceWillingness");
                                        flagDetEyeOpen = jsonObject.optInt("flagDetEyeOpen");
                                    }
                                } catch (Exception ignore) {
                                }

                                // The edk string is turned into bytes with the platform default
                                // charset, since getBytes is called without one.
                                FaceLivenessConfig config = new FaceLivenessConfig(-1, bFaceWillngess, fragment.aesKeys.getEdk().getBytes(), flagDetEyeOpen);
                                acsType = faceLivenessDet.wrapFaceLivenessDetConfigure(config);
                                // A -300 result triggers one re-initialisation and a second
                                // configure call. Whatever that second call returns is final, with
                                // no further retry.
                                if (acsType == -300) {
                                    YodaLogger.log(TAG, "retry init livenessDet.", true);
                                    fragment.initLivenessDet();
                                    acsType = faceLivenessDet.wrapFaceLivenessDetConfigure(config);
                                }
                                YodaLogger.log(TAG, "faceDet so config " + acsType, true);
                            } else {
                                acsType = 0;
                            }
                            // The decrypted keys reach the upload config whenever decryption gave
                            // text, whatever the detector returned.
                            if (fragment.verifyHost != null && fragment.verifyHost.getUploadConfig() != null) {
                                fragment.verifyHost.getUploadConfig().setAesKeys(fragment.aesKeys);
                            }
                        }
                    } else {
                        acsType = 0;
                    }
                } catch (Exception e) {
                    YodaLogger.log(TAG, "faceDet loading " + e.getMessage(), true);
                }
                // When a dialog exists, a non-1 result shows a retry/cancel dialog and stops the
                // flow, returning before feLiveType, the file settings, setVerifyData and the
                // preview. With no dialog, parsing simply goes on.
                if (acsType != 1) {
                    if (fragment.dialog != null) {
                        if (fragment.dialog.isShowing()) {
                            fragment.dialog.dismiss();
                        }
                        fragment.dialog.build(fragment.getContext(), com.meituan.android.yoda.widget.view.YodaDialog.DialogButtonType.CONFIRM)
                                .setMessage(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_config_param_error), 17.0f)
                                .setTitleVisibility(8)
                                .setPositiveButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_retry), 17, ConfigErrorRetryClickListener.create(this))
                                .setNegativeButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_dialog_cancel), 17, ConfigErrorCancelClickListener.create(this))
                                .show();
                        fragment.dialogShowing = true;
                        fragment.stopFlow();
                        return;
                    }
                }

                if (livenessParams.has("feLiveType")) {
                    String feLiveTypeStr = livenessParams.getString("feLiveType");
                    fragment.feLiveType = new FeLiveType(feLiveTypeStr);
                    fragment.faceView.setFeLiveType(fragment.feLiveType);
                }
                if (livenessParams.has("fileListLimitV2")) {
                    // With no fileListLimitV2 the view gets a limit of 0, and with no fileRegex it
                    // gets "". Earlier view settings are therefore always overwritten.
                    fragment.fileListLimit = livenessParams.optInt("fileListLimitV2", 0);
                    fragment.faceView.setFileLimit(fragment.fileListLimit);
                } else {
                    fragment.faceView.setFileLimit(0);
                }
                if (livenessParams.has("fileRegex")) {
                    String fileRegex = livenessParams.optString("fileRegex", "");
                    fragment.faceView.setFileRegex(fileRegex);
                } else {
                    fragment.faceView.setFileRegex("");
                }
            } catch (Exception e) {
                // After the launch status is recorded, the error is passed to the host callback.
                // This catch does not return, so setVerifyData and the preview step below still
                // run.
                if (fragment.verifyHost != null) {
                    fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                    fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                    if (fragment.verifyHost.callback != null) {
                        fragment.verifyHost.callback.onError(userAction, new Error(-1, "参数错误"));
                    }
                }
            }
        } else {
            // With no result data, status 703 is recorded and a toast shown. After 500 ms
            // MissingDataErrorRunnable reports the error. Control still falls through to the steps
            // below.
            if (fragment.verifyHost != null) {
                fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
            }
            try {
                ToastUtils.showToast(fragment.getActivity(), "参数错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.handler.postDelayed(MissingDataErrorRunnable.create(this, userAction), 500);
        }
        if (fragment.faceView != null) {
            // Token and scene are handed to the view on every path that reaches here, including
            // the two error fall-throughs above.
            fragment.faceView.setVerifyData(fragment.verifyToken, fragment.verifyScene);
        }
        if (fragment.specifiedAction > 0) {
            // 没有指定的 livenessAction，则取 specifiedAction
            if (fragment.livenessActions != null && fragment.livenessActions.length > 0) {
                // The first parsed action wins: with livenessActions {2,1} and specifiedAction 4,
                // setWhich gets 2.
                fragment.faceView.setWhich(fragment.livenessActions[0]);
            } else {
                fragment.faceView.setWhich(fragment.specifiedAction);
            }
            // The preview is started 200 ms later on the fragment's handler rather than inside
            // this callback.
            fragment.handler.postDelayed(StartPreviewRunnable.create(this), 200);
        }
    }

    /**
     * Reports a -1 error with the fixed parameter-error text to the host callback. It does nothing
     * when the host or its callback is null.
     */
    static void access$3900(FaceInfoCallback callback, String userAction) {
        if (callback.fragment.verifyHost != null && callback.fragment.verifyHost.callback != null) {
            callback.fragment.verifyHost.callback.onError(userAction, new Error(-1, "参数错误"));
        }
    }

    /**
     * Defers the config-error retry by posting ConfigErrorRetryRunnable to the fragment's handler;
     * the clicked view is not used.
     */
    static void access$4000(FaceInfoCallback callback, View view) {
        callback.fragment.handler.post(ConfigErrorRetryRunnable.create(callback));
    }

    /**
     * Dismisses the config-error dialog and clears dialogShowing before restarting detection, so
     * the restart sees no dialog as showing.
     */
    static void access$4100(FaceInfoCallback callback) {
        YodaLogger.log(TAG, "faceDet so config onError, click retry button.", true);
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.restartDetection();
    }

    /**
     * Marks the exit as user-chosen before pressing back, so exitByUser is already set when back
     * handling runs; back is skipped if the fragment has no activity.
     */
    static void access$4200(FaceInfoCallback callback, View view) {
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.exitByUser = true;
        if (callback.fragment.getActivity() != null) {
            callback.fragment.getActivity().onBackPressed();
        }
    }

    /**
     * Sends the same -1 parameter error to the host callback as access$3900, with the same null
     * checks.
     */
    static void access$4300(FaceInfoCallback callback, String userAction) {
        if (callback.fragment.verifyHost != null && callback.fragment.verifyHost.callback != null) {
            callback.fragment.verifyHost.callback.onError(userAction, new Error(-1, "参数错误"));
        }
    }

    /**
     * The preview starts only while the fragment is active; when it is paused, the attempt is just
     * logged. A throwing startPreview records status 707.
     */
    static void access$4400(FaceInfoCallback callback) {
        try {
            YodaLogger.log(TAG, "info.onSuccess, start preview.", true);
            if (callback.fragment.isActive()) {
                callback.fragment.faceView.startPreview();
            } else {
                YodaLogger.log(TAG, "info.onSuccess, prepare start preview, but activity paused. requestCode = "
                        + callback.fragment.verifyToken, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback.fragment.verifyHost != null) {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 707);
            }
        }
        // The start time and the status commit happen whether the preview ran, was skipped or
        // threw.
        callback.fragment.previewStartTime = System.currentTimeMillis();
        if (callback.fragment.verifyHost != null) {
            callback.fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
    }

    /**
     * Chooses among three dialogs, checking retry first, then help, then falling back to a failure
     * dialog that hands the error back to the host.
     */
    @Override
    public void onError(String userAction, @NonNull Error error) {
        YodaLogger.log(TAG, "info.onError, requestCode = " + userAction, true);
        fragment.hideLoading();
        List<String> icons = null;
        // Icons are shown only for codes ErrorCodeChecker accepts; a null or empty icon list on
        // the error falls back to the fragment's defaults.
        if (ErrorCodeChecker.shouldShowIcons(error.code)) {
            if (error.icons == null || error.icons.isEmpty()) {
                icons = fragment.defaultIcons();
            } else {
                icons = error.icons;
            }
        }
        if (fragment.shouldShowRetry(userAction, error)) {
            fragment.dialogShowing = true;
            if (fragment.dialog.isShowing()) {
                fragment.dialog.dismiss();
            }
            fragment.dialog.build(fragment.getContext(), com.meituan.android.yoda.widget.view.YodaDialog.DialogButtonType.CONFIRM)
                    .setMessage(error.message, 17.0f)
                    .setTitleVisibility(8)
                    .setNegativeButton(fragment.secondaryButtonText, 17, RetryDialogHelpClickListener.create(this, error))
                    .setPositiveButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_retry), 17, RetryDialogRetryClickListener.create(this))
                    .setIcons(icons)
                    .show();
        } else if (fragment.shouldShowHelp(userAction, error, false)) {
            // The flow is stopped before the network-check dialog is built. This branch leaves
            // dialogShowing unchanged.
            fragment.stopFlow();
            if (fragment.dialog != null) {
                if (fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                String textHelp = fragment.secondaryButtonText;

                fragment.dialog.build(fragment.getContext(), com.meituan.android.yoda.widget.view.YodaDialog.DialogButtonType.CONFIRM)
                        .setMessage(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_net_check_error_tips2), 17.0f)
                        .setTitleVisibility(8)
                        .setPositiveButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_retry), 17, NetErrorRetryClickListener.create(this))
                        .setNegativeButton(textHelp, 17, NetErrorHelpClickListener.create(this, error))
                        .setIcons(icons)
                        .show();
            }
        } else {
            // Only the final branch marks the error as user interaction before showing the failure
            // dialog.
            error.YODErrorUserInteractionKey = 1;
            fragment.dialogShowing = true;
            if (fragment.dialog != null) {
                if (fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                // The positive button is labelled with fragment.pendingRequestCode. Its listener
                // reports the failure and forwards the original error to the host.
                fragment.dialog
                        .build(fragment.getContext(), com.meituan.android.yoda.widget.view.YodaDialog.DialogButtonType.CONFIRM)
                        .setMessage(error.message, 17.0f)
                        .setTitleVisibility(8)
                        .setNegativeButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_help), 17, FailDialogHelpClickListener.create(this, error))
                        .setPositiveButton(fragment.pendingRequestCode, 17, FailDialogExitClickListener.create(this, userAction, error))
                        .setIcons(icons)
                        .show();
            }
        }
    }

    /**
     * Records 704 for errors the host treats as blocked and 703 otherwise, then commits. The
     * dialog is dismissed before handleHelp runs.
     */
    static void access$4500(FaceInfoCallback callback, Error error, View view) {
        if (callback.fragment.verifyHost != null) {
            if (callback.fragment.verifyHost.isBlockedError(error)) {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            callback.fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        callback.fragment.dialogShowing = true;
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.handleHelp();
    }

    /**
     * Unlike the other retry handlers, this one restarts detection without dismissing the dialog,
     * and it leaves dialogShowing set to true.
     */
    static void access$4600(FaceInfoCallback callback, View view) {
        callback.fragment.dialogShowing = true;
        callback.fragment.restartDetection();
    }

    /**
     * Defers the network-error retry by posting NetErrorRetryRunnable to the fragment's handler.
     */
    static void access$4700(FaceInfoCallback callback, View view) {
        callback.fragment.handler.post(NetErrorRetryRunnable.create(callback));
    }

    /**
     * The preview is stopped before detection restarts, so the restart begins with the camera
     * preview off.
     */
    static void access$4800(FaceInfoCallback callback) {
        YodaLogger.log(TAG, "info.onError, click retry button.", true);
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.faceView.stopPreview();
        callback.fragment.restartDetection();
    }

    /**
     * Records 704 or 703 depending on whether the host treats the error as blocked, commits,
     * dismisses the dialog and then opens help.
     */
    static void access$4900(FaceInfoCallback callback, Error error, View view) {
        if (callback.fragment.verifyHost != null) {
            if (callback.fragment.verifyHost.isBlockedError(error)) {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            callback.fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.handleHelp();
    }

    /**
     * Does the same status recording, dismissal and help handling as access$4900.
     */
    static void access$5000(FaceInfoCallback callback, Error error, View view) {
        if (callback.fragment.verifyHost != null) {
            if (callback.fragment.verifyHost.isBlockedError(error)) {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                callback.fragment.verifyHost.recordLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            callback.fragment.verifyHost.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.handleHelp();
    }

    /**
     * The fragment's failure is reported with its requestAction before the original error reaches
     * the host callback, if one exists.
     */
    static void access$5100(FaceInfoCallback callback, String userAction, Error error, View view) {
        callback.fragment.dialog.dismiss();
        callback.fragment.dialogShowing = false;
        callback.fragment.reportFailure(callback.fragment.requestAction);
        if (callback.fragment.verifyHost != null && callback.fragment.verifyHost.callback != null) {
            callback.fragment.verifyHost.callback.onError(userAction, error);
        }
    }
}
