/*
 * Applies the server's answer to a face-verification request to a FaceDetectionLoginFragment by
 * writing straight into that fragment's fields and its cameraManager. On success it hides loading
 * and reads the "prompt" map, which can set the specified action, decrypted S3 parameters, the
 * liveness action sequence, the returnImage flag, video recording, decrypted AES image keys and
 * the live type. It then starts the camera preview after 200 ms, but only when specifiedAction is
 * positive. On error it hides loading and configures the fragment's single alertDialog as one of
 * three dialogs (retry, network error or final error), then shows it with optional icons.
 */
package com.meituan.android.yoda.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.dialog.YodaDialog;
import com.meituan.android.yoda.xxtea.TeaDecryptor;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FaceDetectionResultCallback implements ResultCallback<YodaResult> {
    final FaceDetectionLoginFragment fragment;
    
    FaceDetectionResultCallback(FaceDetectionLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSuccess(String requestCode, final YodaResult yodaResult) {
        fragment.hideLoading();
        if (yodaResult.data != null) {
            Map<String, String> prompt = (Map<String, String>) yodaResult.data.get("prompt");
            JSONObject promptJson = new JSONObject(prompt);
            // A JSONException from any getInt, getString or getDouble below skips every later key,
            // but fields already assigned keep their new values.
            try {
                if (promptJson.has("specified")) {
                    // specifiedAction changes only when the key is present; otherwise the earlier
                    // value stays and still decides whether the preview starts below.
                    fragment.specifiedAction = promptJson.getInt("specified");
                }
                if (promptJson.has("faceAction")) {
                    promptJson.getInt("faceAction");
                }
                if (promptJson.has("s3")) {
                    String s3 = promptJson.getString("s3");
                    if (s3 != null) {
                        // The request code is the decryption key; the decrypted text is parsed by
                        // Gson as JSON into S3Parameter.
                        String s3Parsed = TeaDecryptor.decrypt(s3, requestCode);
                        fragment.s3Parameter = new Gson().fromJson(s3Parsed,
                                S3Parameter.class);
                    }
                }
                if (promptJson.has("livenessAction")) {
                    try {
                        String liveSequence = promptJson.getString("livenessAction");
                        // A comma-separated list such as "2,1,3" becomes {2,1,3}; a non-numeric
                        // entry throws before either field is assigned, so neither the fragment
                        // nor the camera manager gets a partial sequence.
                        String[] array = liveSequence.split(",");
                        int[] actions = new int[array.length];
                        for (int i = 0; i < array.length; i++) {
                            actions[i] = Integer.parseInt(array[i]);
                        }
                        fragment.livenessActions = actions;
                        fragment.cameraManager.setActionSeq(fragment.livenessActions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (promptJson.has("returnImage")) {
                    // The number is read as a double and truncated by intValue, so 1.0 and 1.7
                    // both give 1.
                    Double returnImage = promptJson.getDouble("returnImage");
                    fragment.returnImage = returnImage.intValue();
                }
                if (promptJson.has("videoRecord")) {
                    int videoRecord;
                    try {
                        // A value that getInt cannot read falls back to 0; any value above 0 turns
                        // recording on, and 0 or less turns it off.
                        videoRecord = promptJson.getInt("videoRecord");
                    } catch (Exception e) {
                        videoRecord = 0;
                    }

                    fragment.cameraManager.videoRecord = videoRecord > 0;
                }
                // This inner try swallows every exception from the key step, so a bad key never
                // stops the feLiveType parsing that follows.
                try {
                    // 对拍照图片u加密的密钥
                    if (promptJson.has("imageSecretKey")) {
                        String imageSecretKey = promptJson.getString("imageSecretKey");
                        // Decrypted with the request code, as s3 is; an empty result leaves the
                        // previous aesKeys in place.
                        imageSecretKey = TeaDecryptor.decrypt(imageSecretKey, requestCode);
                        if (!TextUtils.isEmpty(imageSecretKey)) {
                            fragment.aesKeys = new Gson().fromJson(imageSecretKey, AESKeys.class);
                        }
                    }
                } catch (Exception ignore) {
                }
                if (promptJson.has("feLiveType")) {
                    String feLiveType = promptJson.getString("feLiveType");
                    // The same FeLiveType instance is kept on the fragment and given to the camera
                    // manager.
                    fragment.feLiveType = new FeLiveType(feLiveType);
                    fragment.cameraManager.setFeLiveType(fragment.feLiveType);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Without a positive specifiedAction, this path does not start the camera preview.
        if (fragment.specifiedAction > 0) {
            fragment.cameraManager.setWhich(fragment.specifiedAction);

            // take care of liveness action sequence
            if (fragment.livenessActions != null && fragment.livenessActions.length > 0) {
                // The first liveness action wins over specifiedAction; for example, specified 3
                // with sequence {2,1} ends with setWhich(2).
                fragment.cameraManager.setWhich(fragment.livenessActions[0]);
            } else {
                fragment.cameraManager.setWhich(fragment.specifiedAction);
            }
            // Runs on the fragment's handler after 200 ms; previewStartTime is recorded even when
            // startPreview throws.
            fragment.handler.postDelayed(() -> {
                try {
                    fragment.cameraManager.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.previewStartTime = System.currentTimeMillis();
            }, 200);
        }
    }
    
    @Override
    public void onError(String requestCode, final Error error) {
        fragment.hideLoading();
        YodaDialog dialog = null;
        List<String> icons = null;
        // Icons are used only for codes that ErrorCodes accepts; they fall back to the fragment
        // defaults when the server sends none, and stay null otherwise.
        if (ErrorCodes.shouldShowIcons(error.code)) {
            icons = error.icons == null || error.icons.isEmpty() ? fragment.getDefaultIcons() : error.icons;
        }
        // The branches are checked in order: retryable error, then network error, then every other
        // error.
        if (fragment.shouldRetry(requestCode, error)) {
            // Detection stays paused while this dialog is on screen.
            fragment.detectionPaused = true;
            dialog = fragment.alertDialog.setMessage(error.message, 17.0f).setTitleVisibility(8)
                    .setNegativeButton(fragment.cancelText, 17, v -> {
                        // paused is held true through the dismiss and cleared afterwards, so
                        // detection resumes only once the dialog is gone; the listener then gets
                        // onCancel.
                        fragment.detectionPaused = true;
                        fragment.alertDialog.dismiss();
                        fragment.detectionPaused = false;
                        fragment.performAction(fragment.cancelAction);
                        if (fragment.verifyListener != null) {
                            fragment.verifyListener.onCancel(requestCode);
                        }
                    })
                    .setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, v -> {
                        // Retry leaves detectionPaused true and hands control to restartDetection.
                        fragment.detectionPaused = true;
                        fragment.restartDetection();
                    });
        } else if (fragment.isNetworkError(requestCode, error, false)) {
            // Removes the pending task so it cannot fire while the network dialog is showing.
            fragment.handler.removeCallbacks(fragment.pendingTask);
            // With no dialog this returns before showing anything, although loading has already
            // been hidden.
            if (fragment.alertDialog == null) return;
            if (fragment.alertDialog.isShowing()) {
                fragment.alertDialog.dismiss();
            }
            // The left button is the cancel text when a cancel button is enabled, and the help
            // text otherwise.
            String stringLeft = fragment.showCancelButton ? fragment.cancelText : YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_help);
            dialog = fragment.alertDialog.setMessage(YodaUtils.getStringOrEmpty(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(8)
                    .setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, v ->
                            fragment.handler.post(() -> {
                                fragment.alertDialog.dismiss();
                                fragment.detectionPaused = false;
                                fragment.cameraManager.stopPreview();
                                fragment.restartDetection();
                            }))
                    .setNegativeButton(stringLeft, 17, v -> {
                        fragment.alertDialog.dismiss();
                        fragment.detectionPaused = false;
                        // The left button follows the same choice as its label: cancelAction or
                        // the help page, then onCancel to the listener.
                        if (fragment.showCancelButton) {
                            fragment.performAction(fragment.cancelAction);
                        } else {
                            fragment.openHelp();
                        }
                        if (fragment.verifyListener != null) {
                            fragment.verifyListener.onCancel(requestCode);
                        }
                    });
        } else {
            // Sets YODErrorUserInteractionKey to 1 on the error object that both buttons later
            // pass to verifyListener.onError.
            error.YODErrorUserInteractionKey = 1;
            fragment.detectionPaused = true;
            if (fragment.alertDialog == null) return;
            if (fragment.alertDialog.isShowing()) {
                fragment.alertDialog.dismiss();
            }
            dialog = fragment.alertDialog.setMessage(error.message, 17.0f).setTitleVisibility(8)
                    .setNegativeButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_help), 17, v -> {
                        fragment.alertDialog.dismiss();
                        fragment.detectionPaused = false;
                        fragment.openHelp();
                        if (fragment.verifyListener != null) {
                            // Both buttons report the same error object to the listener after
                            // doing their own action.
                            fragment.verifyListener.onError(requestCode, error);
                        }
                    })
                    .setPositiveButton(fragment.errorButtonText, 17, v -> {
                        fragment.alertDialog.dismiss();
                        fragment.detectionPaused = false;
                        fragment.performAction(fragment.errorButtonAction);
                        if (fragment.verifyListener != null) {
                            fragment.verifyListener.onError(requestCode, error);
                        }
                    });
        }
        // Every branch that reaches here has assigned dialog; icons may still be null.
        dialog.setIcons(icons).show();
    }
}
