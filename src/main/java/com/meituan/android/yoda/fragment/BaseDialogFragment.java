package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.callbacks.CaptchaCallback;
import com.meituan.android.yoda.interfaces.EventCallback;
import com.meituan.android.yoda.model.AnalyticsModel;
import com.meituan.android.yoda.report.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.BaseButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the verification steps shown as dialogs. It holds the request codes, the listeners of
 * the flow and the answer in progress; a passed answer ends the flow with the server's response
 * code and closes the dialog, any other outcome goes to the step's onRequestError.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /** The dialog step shown now, if any. */
    static BaseDialogFragment activeFragment;

    String requestCode;
    String preRequestCode;
    String requestId;
    /** What the verification is for, as the server named it. */
    String action;
    final String requestTarget = getClass().getSimpleName();
    /** The flow's listener: it gets the outcome of a follow-up verification this step hands over to. */
    YodaResponseListener switchListener;
    final EventCallback switchCallback = () -> YodaLogger.log(requestTarget, "handed over to the follow-up verification", true);
    final List<WeakReference<YodaResponseListener>> responseListeners = new CopyOnWriteArrayList<>();
    private boolean processing;

    /** Receives the outcome of the answer sent by the step. */
    final YodaResponseListener callback = new CaptchaCallback() {
        @Override
        public void onStart(String code) {
            processing = true;
            onPending(code);
        }

        @Override
        public void onYodaResponse(String code, String responseCode) {
            processing = false;
            onTokenReceived(responseCode);
            onVerifyFinished(code, responseCode);
            onVerifySuccess(code, responseCode);
            for (WeakReference<YodaResponseListener> listener : responseListeners) {
                if (listener.get() != null) {
                    listener.get().onYodaResponse(requestCode, responseCode);
                }
            }
            dismissDialog();
        }

        @Override
        public void onCancel(String code) {
            processing = false;
            cancelVerify();
        }

        @Override
        public void onError(String code, Error error) {
            processing = false;
            onRequestError(code, error);
        }
    };

    /** Joins the dialog to the flow that shows it: the listener that gets the flow's outcome. */
    public BaseDialogFragment join(YodaResponseListener listener) {
        if (listener != null) {
            responseListeners.add(new WeakReference<>(listener));
            switchListener = listener;
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeFragment = this;
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getString("request_code");
            preRequestCode = args.getString("pre_request_code");
            requestId = args.getString("request_id");
            action = args.getString("action");
        }
    }

    @Override
    public void onDestroyView() {
        releaseViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (activeFragment == this) {
            activeFragment = null;
        }
        super.onDestroy();
    }

    int getType() {
        return 0;
    }

    String getPageCid() {
        return null;
    }

    void releaseViews() {
    }

    void submitCaptcha(String captcha) {
    }

    void onVerifyFinished(String requestCode, String token) {
    }

    void onTokenReceived(String token) {
    }

    void onRequestError(String requestCode, Error error) {
    }

    void onPending(String requestCode) {
    }

    void onDismiss(String action) {
    }

    void onVerifySuccess(String requestCode, String responseCode) {
    }

    void onSuccess(String result) {
    }

    void onStatusChanged(String requestCode, int status, Bundle data) {
    }

    void resetView() {
    }

    int getBizCode() {
        return getType();
    }

    String getPageCode() {
        return getPageCid();
    }

    String getAction() {
        return action;
    }

    /** True when the step can no longer show anything: not added, or its activity gone. */
    boolean isInvalid() {
        Activity activity = getActivity();
        return !isAdded() || activity == null || activity.isFinishing();
    }

    void onRequestResult(String requestCode, int operation, Bundle info) {
    }

    /** True while an answer is on its way to the server. */
    boolean isProcessing() {
        return processing;
    }

    /** The person gave up: the flow is told and the dialog closes. */
    void cancelVerify() {
        for (WeakReference<YodaResponseListener> listener : responseListeners) {
            if (listener.get() != null) {
                listener.get().onCancel(requestCode);
            }
        }
        dismissDialog();
    }

    void dismissDialog() {
        onDismiss(action);
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** Tags the view with its analytics id: a button reports its clicks, any other view its showing. */
    void setAnalyticsTag(View view, String bid) {
        if (view instanceof BaseButton) {
            ((BaseButton) view).setRequestCode(requestCode).setReportCid(bid);
        } else if (view != null) {
            AnalyticsModel.create(buildAnalyticsParams(bid)).reportView();
        }
    }

    Map<String, Object> buildAnalyticsParams(String bid) {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bid);
        params.put("cid", getPageCid());
        params.put("requestCode", requestCode);
        params.put("type", getType());
        return params;
    }
}
