/*
 * Handles the result of the liveness prompt request for FaceDetectionSubFragment2. On success it
 * reads the prompt map, stores the specified action, decrypted s3 parameters, liveness action
 * sequence, video and image flags, image keys and live type on the fragment and its camera
 * manager, then schedules the camera preview. On failure it fills the fragment's shared dialog in
 * one of three layouts, retryable, network or other, with buttons wired to listener classes that
 * reach back through the outer field, so all state these callbacks touch lives on the fragment.
 */
package com.meituan.android.yoda.fragment.face;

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
import com.meituan.android.yoda.xxtea.XxteaCipher;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class FaceFragment2Sub2 implements ResultCallback<YodaResult> {

    /**
     * The fragment whose fields this callback fills; the listener and runnable classes created
     * below read it back as fragment.outer or outer.outer.
     */
    final FaceDetectionSubFragment2 outer;

    FaceFragment2Sub2(FaceDetectionSubFragment2 fragment) {
        this.outer = fragment;
    }

    @Override
    public void onSuccess(String requestCode, YodaResult result) {
        // Loading is hidden before parsing, so the indicator goes away on the early-return paths
        // too.
        outer.hideLoading();
        // With no data the whole parse is skipped and only the specifiedAction check below runs,
        // using whatever values the fragment already holds.
        if (result.data != null) {
            // Each key below is read only when present, so an absent key leaves the fragment's
            // earlier value in place.
            JSONObject prompt = new JSONObject((Map) result.data.get("prompt"));
            try {
                if (prompt.has("specified")) {
                    outer.specifiedAction = prompt.getInt("specified");
                }
                if (prompt.has("faceAction")) {
                    prompt.getInt("faceAction");
                }
                if (prompt.has("s3")) {
                    String s3 = prompt.getString("s3");
                    if (s3 != null) {
                        // The s3 value, like imageSecretKey below, is decrypted with the request
                        // code as the key before being parsed as JSON.
                        outer.s3Parameter = new Gson().fromJson(XxteaCipher.decrypt(s3, requestCode), S3Parameter.class);
                    }
                }
                // Trace: "1,3,2" splits into three parts and becomes {1,3,2}, which is stored and
                // passed to the camera manager; "1,,2" or " 1" makes parseInt throw, and the outer
                // catch turns that into an error report.
                if (prompt.has("livenessAction") && !TextUtils.isEmpty(prompt.getString("livenessAction"))) {
                    try {
                        // The sequence is kept only when every entry parses. Otherwise the
                        // error is logged and reported as a parameter error.
                        String[] split = prompt.getString("livenessAction").split(",");
                        int[] actions = new int[split.length];
                        for (int i = 0; i < split.length; i++) {
                            actions[i] = Integer.parseInt(split[i]);
                        }
                        outer.livenessActions = actions;
                        outer.cameraManager.setActionSeq(outer.livenessActions);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                } else {
                    // Without an action sequence the verification cannot go on.
                    try {
                        // A failure to show the toast is only logged, so the delayed error report
                        // is still posted.
                        YodaUtils.showToast(outer.getActivity(), "\u53c2\u6570\u9519\u8bef");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The error reaches the host callback 500 ms later through
                    // FaceFragment2ErrorRunnable, and the return skips the remaining keys and the
                    // preview start.
                    outer.handler.postDelayed(FaceFragment2ErrorRunnable.create(this, requestCode), 500L);
                    return;
                }
                if (prompt.has("videoRecord")) {
                    int videoRecord;
                    try {
                        // A non-integer videoRecord falls back to 0; any value above 0 turns
                        // recording on, while 0 or a negative value turns it off.
                        videoRecord = prompt.getInt("videoRecord");
                    } catch (Exception e) {
                        videoRecord = 0;
                    }
                    outer.cameraManager.videoRecord = videoRecord > 0;
                }
                if (prompt.has("returnImage")) {
                    // Read as a double and truncated, so 1.9 is stored as 1.
                    outer.returnImage = (int) prompt.getDouble("returnImage");
                }
                // Any failure while decrypting or parsing the image key is swallowed, leaving
                // aesKeys as it was and letting the rest of the setup continue.
                try {
                    if (prompt.has("imageSecretKey")) {
                        String keyJson = XxteaCipher.decrypt(prompt.getString("imageSecretKey"), requestCode);
                        if (!TextUtils.isEmpty(keyJson)) {
                            outer.aesKeys = new Gson().fromJson(keyJson, AESKeys.class);
                        }
                    }
                } catch (Exception ignored) {
                }
                if (prompt.has("feLiveType")) {
                    String feLiveType = prompt.getString("feLiveType");
                    // The same FeLiveType object is kept on the fragment and given to the camera
                    // manager.
                    outer.feLiveType = new FeLiveType(feLiveType);
                    outer.cameraManager.setFeLiveType(outer.feLiveType);
                }
            } catch (Exception e) {
                // After this error report, the preview is not started.
                if (!(outer.host == null || outer.host.callback == null)) {
                    // Any JSON or parse error from the keys above ends here with code -1, reported
                    // only when the host and its callback exist.
                    outer.host.callback.onError(requestCode, new Error(-1, "\u53c2\u6570\u9519\u8bef"));
                }
                return;
            }
        }
        // The preview starts only for a positive specifiedAction; otherwise this method ends
        // without starting it.
        if (outer.specifiedAction > 0) {
            // The first liveness action takes priority over specifiedAction: with {4,2} setWhich
            // gets 4, and with no or an empty sequence it gets specifiedAction.
            outer.cameraManager.setWhich((outer.livenessActions == null || outer.livenessActions.length <= 0) ? outer.specifiedAction : outer.livenessActions[0]);
            // FaceFragment2ResumePreviewRunnable starts the preview and stamps previewStartTime
            // 200 ms later.
            outer.handler.postDelayed(FaceFragment2ResumePreviewRunnable.create(this), 200L);
        }
    }

    @Override
    public void onFailure(String requestCode, Error error) {
        outer.hideLoading();
        // Help icons appear only for codes that ErrorCodes marks; the error's own icons are used
        // when present and non-empty, the fragment's defaults otherwise, and null hides them.
        List icons = ErrorCodes.showsHelpIcons(error.code) ? (error.icons == null || error.icons.isEmpty()) ? outer.getDefaultIcons() : error.icons : null;
        YodaDialog builder;
        // The branches are tried in this order, so an error that is both retryable and a network
        // error gets the retryable layout.
        if (outer.isRetryableError(requestCode, error)) {
            outer.errorShown = true;
            // Retry restarts detection in place, while the negative button switches to the other
            // verification way.
            builder = outer.dialog.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(outer.otherWayText, 17, FaceFragment2Sub2SwitchClickListener.create(this)).setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, FaceFragment2Sub2RestartClickListener.create(this));
        } else if (outer.isNetworkError(requestCode, error, false)) {
            // The pending timeout task is removed so it does not run while the network-error
            // dialog is up.
            outer.handler.removeCallbacks(outer.timeoutRunnable);
            // Without a dialog the method returns before anything is shown; the last branch below
            // does the same.
            if (outer.dialog == null) {
                return;
            }
            if (outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
            // The negative button offers the other way when the fragment has one and help
            // otherwise; FaceFragment2Sub2OptionClickListener makes the same choice when clicked.
            String negativeText = outer.hasOtherWay ? outer.otherWayText : YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_help);
            builder = outer.dialog.setMessage(YodaUtils.getStringOrEmpty(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(8).setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, FaceFragment2Sub2RetryClickListener.create(this)).setNegativeButton(negativeText, 17, FaceFragment2Sub2OptionClickListener.create(this));
        } else {
            // YODErrorUserInteractionKey is set to 1 on the same Error object that
            // FaceFragment2NetErrorClickListener later passes to the host callback.
            error.YODErrorUserInteractionKey = 1;
            outer.errorShown = true;
            if (outer.dialog == null) {
                return;
            }
            if (outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
            // Help calls the host's showHelp; the quit button runs quitAction and reports this
            // request code and error to the host.
            builder = outer.dialog.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_help), 17, FaceFragment2Sub2HelpClickListener.create(this)).setPositiveButton(outer.quitText, 17, FaceFragment2NetErrorClickListener.create(this, requestCode, error));
        }
        // Every branch that reaches here ends by applying the icons and showing the dialog.
        builder.setIcons(icons).show();
    }
}
