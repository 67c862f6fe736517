/*
 * Shows an image captcha in a dialog, lets the user type the answer and submits it for
 * verification. After the view is created, initViews looks up and styles the widgets, then
 * initData reads the request codes from the arguments, wires the click handlers and fetches the
 * first image through YodaNetwork. Submitting disables the confirm button and runs a
 * CaptchaRequest with the inherited callback. The base class then calls onVerifyFinished or
 * onRequestError, which re-enable the button. A wrong answer loads a new image, a fatal code
 * closes the dialog and is forwarded to the registered listeners, and other errors only show a
 * toast.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.callbacks.CaptchaCallback;
import com.meituan.android.yoda.callbacks.CaptchaRequest;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.AnalyticsModel;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;

import java.lang.ref.WeakReference;

/**
 * Captcha verify dialog.
 * 图形验证码弹试框Fragment
 */
public final class CaptchaDialogFragment extends BaseDialogFragment {

    /**
     * These view references are set in initViews and set back to null in releaseViews, which is
     * why the network callbacks check them for null before use.
     */
    TextView titleText;
    BaseImageView captchaImage;
    private View loadingProgress;
    BaseEditText captchaInput;

    private TextView leftButton;
    TextView rightButton;

    @Override
    int getType() {
        return 1;
    }

    private void initViews(View rootView) {
        titleText = rootView.findViewById(R.id.yoda_captcha_title);
        captchaImage = rootView.findViewById(R.id.yoda_captcha_image);
        loadingProgress = rootView.findViewById(R.id.yoda_captcha_loading_progress);
        captchaInput = rootView.findViewById(R.id.yoda_captcha_input);

        // 10 dp is converted to pixels once, and that value is used as the padding on all four
        // sides of both buttons.
        int wrapperPadding = (int) YodaUtils.dpToPx(10);
        leftButton = rootView.findViewById(R.id.yoda_captcha_left_btn);
        leftButton.setText(YodaUtils.getStringOrEmpty(R.string.yoda_captcha_dialog_negative_button));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftButton.setPadding(wrapperPadding, wrapperPadding, wrapperPadding, wrapperPadding);
        leftButton.setTextColor(UiConfigManager.getInstance().getButtonTextColor());
        rightButton = rootView.findViewById(R.id.yoda_captcha_right_btn);
        rightButton.setText(YodaUtils.getStringOrEmpty(R.string.yoda_captcha_dialog_confirm_button));
        rightButton.setPadding(wrapperPadding, wrapperPadding, wrapperPadding, wrapperPadding);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightButton.setTextColor(UiConfigManager.getInstance().getButtonTextColor());
    }

    // 控制加载loading的显示状态
    private void showLoading(boolean show) {
        // The spinner and the image always take opposite visibility. loadingProgress is not
        // null-checked, so this must only run after initViews has assigned it.
        loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        if (captchaImage != null) {
            captchaImage.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 控制确认按钮可用
     *
     * @param enabled 是否可用
     */
    private void setRightButtonEnabled(boolean enabled) {
        if (rightButton != null) {
            rightButton.setEnabled(enabled);
        }
    }

    private void initData() {
        // Needs an arguments Bundle. If none was set, getArguments() returns null and this line
        // throws.
        requestCode = getArguments().getString("request_code");
        preRequestCode = getArguments().getString("pre_request_code");
        setAnalyticsTag(captchaImage, "b_luhnbo0a");
        setAnalyticsTag(captchaInput, "b_ns7kwk2a");
        // Tapping the image discards it and fetches a new one using the same request codes.
        captchaImage.setOnClickListener(v -> loadCaptcha());
        leftButton.setOnClickListener(v -> cancelVerify());
        rightButton.setOnClickListener(v -> {
            AnalyticsModel.create(buildAnalyticsParams("b_08apldau")).reportClick();
            String captcha;
            if (captchaInput == null) {
                captcha = "";
            } else {
                captcha = captchaInput.getText().toString();
            }
            // The empty check runs on the untrimmed text, and trimming is applied only to the
            // value passed on.
            if (TextUtils.isEmpty(captcha)) {
                YodaUtils.showToast(rightButton, R.string.yoda_captcha_is_null);
            } else {
                // Disabled until onVerifyFinished or onRequestError re-enables it, so repeated taps
                // cannot send the same answer twice.
                setRightButtonEnabled(false);
                submitCaptcha(captcha.trim());
            }
        });
        // The first image is fetched as soon as the listeners are in place.
        loadCaptcha();
    }

    /**
     * 获取验证码图片Bitmap
     */
    final void loadCaptcha() {
        // The spinner is shown before the check. While a request is in progress the method returns
        // without fetching.
        showLoading(true);

        if (isProcessing()) {
            return;
        }

        YodaNetwork.getInstance().fetchImage(requestCode, requestId, new ResultCallback<YodaNetwork.ImageInfo>() {
            @Override
            public void onSuccess(String operation, YodaNetwork.ImageInfo imageInfo) {
                if (captchaImage != null) {
                    // On success the new bitmap replaces the old one and any earlier answer is
                    // cleared. Showing the keyboard is posted to the input's message queue instead
                    // of being called directly.
                    captchaImage.setImageBitmap(imageInfo.bitmap);
                }
                if (captchaInput != null) {
                    captchaInput.setText("");
                    captchaInput.post(() -> UiUtils.showSoftInput(captchaInput));
                }
                if (titleText != null) {
                    titleText.setText(imageInfo.name);
                }

                showLoading(false);
            }

            @Override
            public void onFailure(String operation, Error error) {
                // On failure the spinner is hidden and a network-check toast is anchored to the
                // image view.
                showLoading(false);
                YodaUtils.showToast(captchaImage,
                        YodaUtils.getStringOrEmpty(R.string.yoda_net_check_error_tips2));
            }
        });
    }

    @Override
    protected void submitCaptcha(String captcha) {
        if (isProcessing()) {
            return;
        }

        // The callback is cast to CaptchaCallback, so it must be of that type. onStart receives
        // preRequestCode before the request runs.
        if (!TextUtils.isEmpty(captcha)) {
            ((CaptchaCallback) callback).onStart(preRequestCode);
            new CaptchaRequest(getActivity(), callback, captcha, requestId).execute(preRequestCode, requestCode);
        }
    }

    @Override
    protected void onVerifyFinished(String requestCode, final String token) {
        // Re-enables the confirm button that the click handler disabled before submitting.
        setRightButtonEnabled(true);
    }

    @Override
    protected void onTokenReceived(String token) {
    }

    @Override
    protected void onRequestError(String requestCode, Error error) {
        setRightButtonEnabled(true);

        // Captcha Error Code
        if (error.code == 121020) {
            // For this code the dialog stays open: the server message is shown and a fresh image
            // replaces the one just answered.
            YodaUtils.showToast(rightButton, error.message);
            loadCaptcha();
            return;
        }

        // Error can't handle in dialog, forward to client error delegate.
        if (ErrorCodes.isErrorCodeFatal(error.code)) {
            // The dialog is dismissed first, and the toast is shown on the activity rather than on
            // a view. Each listener whose referent is still alive then gets onError.
            dismissDialog();
            YodaUtils.showToast(getActivity(), error.message);
            for (WeakReference<YodaResponseListener> listener : responseListeners) {
                if (responseListeners.size() > 0 && listener.get() != null) {
                    listener.get().onError(requestCode, error);
                }
            }
            return;
        }

        // Network Error
        if (ErrorCodes.isNetworkError(error)) {
            // Network failures show a fixed local message. Every other error shows the text sent
            // in the error.
            YodaUtils.showToast(rightButton, R.string.yoda_error_net);
        } else {
            YodaUtils.showToast(rightButton, error.message);
        }
    }

    @Override
    protected void onRequestResult(String requestCode, int operation, Bundle info) {

    }

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard opened for the captcha input is hidden before the dialog goes away.
        UiUtils.hideSoftInput(captchaInput);
        super.dismissAllowingStateLoss();
    }

    @Override
    String getPageCid() {
        return "c_dg0f08gv";
    }

    @Override
    void releaseViews() {
        if (captchaImage != null) {
            // The image's click listener is removed before the reference is dropped, so the lambda
            // holding this fragment is no longer attached to the view.
            captchaImage.setOnClickListener(null);
            captchaImage = null;
        }
        if (captchaInput != null) {
            captchaInput = null;
        }
        if (titleText != null) {
            titleText = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog style in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // super is called, but its result is not used. The captcha layout is inflated without
        // attaching it to the container.
        return inflater.inflate(R.layout.yoda_fragment_captcha, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the inherited activeFragment reference before the base class is destroyed.
        activeFragment = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because initData attaches listeners to the views it looks up.
        initViews(view);
        initData();
    }

}
