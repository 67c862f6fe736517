/*
 * Runs a voice-call verification screen. The user enters a phone number, or gets one filled in
 * from the page data. Tapping send opens a confirmation dialog, and confirming calls
 * requestVoiceCode. A successful send starts a 60-second resend countdown, and doVerify submits
 * the typed code as "voicecode". If a send fails with a requestCode attached, executeRequest runs
 * that follow-up request first and then retries the send. Two pieces of state steer the button
 * logic: phone, which when non-empty skips all checks on the typed number, and countDownHelper,
 * which keeps send disabled while a cooldown is running.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.RequestSender;
import com.meituan.android.yoda.callbacks.ResponseCallback;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.data.ResultStore;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.util.RetryCountDown;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;

import java.util.HashMap;

public class VoiceFragment extends BaseFragment {

    /**
     * These views are assigned only in initViews, so they stay null until the runWhenReady
     * callback in onViewCreated has run.
     */
    BaseEditText phoneEditText;
    BaseEditText codeEditText;
    BaseButton sendCodeButton;
    BaseButton verifyButton;

    private BaseImageView clearPhoneButton;
    private BaseImageView clearCodeButton;
    private View tipAfterSendView;

    /**
     * Holds the active resend countdown; afterTextChanged checks it so that typing a valid number
     * cannot re-enable send during a cooldown.
     */
    private RetryCountDown countDownHelper;
    /**
     * Holds the "mobile" value from the page data. When it is non-empty, the typed text is neither
     * validated in the phone watcher or updateVerifyButton nor added to the send request.
     */
    private String phone;

    @Override
    protected void onRequestSuccess(String verifyToken, String oriResult) {
        hideProgress();
    }

    @Override
    protected void onRequestError(String verifyToken, Error error) {
        // If handleError does not take the error, verify is re-enabled and the code is cleared.
        // Clearing runs the code watcher, whose updateVerifyButton disables verify again because
        // the code is now empty, so verify stays off until a new code is typed.
        hideProgress();
        if (!handleError(verifyToken,error,true)) {
            setButtonEnabled(verifyButton, true);
            codeEditText.setText("");
        }
    }

    @Override
    protected void onRequestCancel(String verifyToken) {

    }

    @Override
    protected void onHandleError(String verifyToken, int code, Bundle verifyExtra) {
        // Verify was disabled in doVerify, so each verify failure path must turn it back on.
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onHandleFailure(String verifyToken, int code, Bundle verifyExtra) {
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    int getBizCode() {
        return 40;
    }

    @Override
    String getPageCode() {
        return "c_c177hug3";
    }

    @Override
    void cancelCountDown() {
        // Only a running helper is cancelled and dropped; a finished helper is left for
        // finishCountDown to clear.
        if (countDownHelper != null && countDownHelper.isRunning()) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform does not allow retained instances for nested fragments, so only a top-level
        // instance is kept across configuration changes.
        if(getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_sms_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData writes into phoneEditText and calls updateVerifyButton, so initViews must run
        // before it inside this callback.
        runWhenReady(() -> {
            initViews(view);
            initData();
        });
        bindChooseOtherType(view, R.id.yoda_sms_voice_choose_other_type, "b_eidl1in8", () -> {
            // The null checks cover a tap that arrives before the runWhenReady callback has
            // assigned the fields.
            if (phoneEditText != null) {
                phoneEditText.clearFocus();
            }
            if (codeEditText != null) {
                codeEditText.clearFocus();
            }
        });
    }

    /**
     * One dispatcher serves all four controls. Send does not request directly; it first shows the
     * tip dialog, whose confirm button makes the request.
     */
    private View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.yoda_sms_voice_clear_phone) {
            phoneEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_send_code) {
            showVoiceTipDialog();
        } else if (id == R.id.yoda_sms_voice_clear_confirm_code) {
            codeEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_verify) {
            UiUtils.hideSoftInput(verifyButton);
            doVerify();
        }
    };

    private void initViews(View view) {
        tipAfterSendView = view.findViewById(R.id.yoda_sms_voice_tip_after_send);
        clearPhoneButton = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_phone);
        setBid(clearPhoneButton, "");

        phoneEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_phone);
        // Caps input at 11 characters; validity is checked separately against the "86" country
        // code.
        phoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        setBid(phoneEditText, "b_20j2aot6");
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-button logic runs only for a number the user types. When phone was
                // prefilled, initData's setText also reaches this watcher but falls through to
                // updateVerifyButton only.
                if (TextUtils.isEmpty(phone)) {
                    if (phoneEditText.getText().length() > 0) {
                        if (clearPhoneButton.getVisibility() == View.GONE) {
                            clearPhoneButton.setVisibility(View.VISIBLE);
                        }
                        if (YodaUtils.isValidPhone("86", phoneEditText.getText().toString())) {
                            // While a countdown is running, a valid number still leaves send
                            // disabled, so the cooldown cannot be bypassed by editing the field.
                            if (countDownHelper == null || !countDownHelper.isRunning()) {
                                setSendButtonEnabled(true);
                            }
                        } else if(sendCodeButton.isEnabled()){
                            setSendButtonEnabled(false);
                        }
                    } else {
                        clearPhoneButton.setVisibility(View.GONE);
                        if(sendCodeButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    }
                }
                // Runs whatever the phone source, because a number becoming invalid must also
                // disable verify.
                updateVerifyButton();
            }
        });

        sendCodeButton = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_send_code);
        sendCodeButton.setText(YodaUtils.getStringOrEmpty(R.string.yoda_voice_query_code));
        setBid(sendCodeButton,"b_06ucgp03");

        codeEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_code);
        setBid(codeEditText, "b_7o8pvkaz");
        codeEditText.setCursorVisible(true);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "1" shows the clear icon and deleting back to "" hides it.
                clearCodeButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                updateVerifyButton();
            }
        });

        // This is assigned after the code watcher above is attached, which works because that
        // watcher only reads it when the code text changes later.
        clearCodeButton = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_confirm_code);
        setBid(clearCodeButton,"");
        verifyButton = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_verify);
        setBid(verifyButton, "b_2zo66yoa");

        clearPhoneButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);

    }

    /**
     * Runs the follow-up request named by a failed send's requestCode through RequestSender. A
     * response retries requestVoiceCode, a cancel re-enables send, and an error goes to
     * handleError first. All three outcomes remove the requestCode's entry from ResultStore.
     */
    private void executeRequest(final String requestCode) {
        if (isActivityInvalid()) {
            return;
        }
        ResponseCallback callback = new ResponseCallback(getActivity(), new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String oriResult) {
                hideProgress();
                if (!isActivityInvalid()) {
                    requestVoiceCode();
                }
                ResultStore.remove(requestCode);
            }

            @Override
            public void onCancel(String requestCode) {
                hideProgress();
                if (!isActivityInvalid()) {
                    setSendButtonEnabled(true);
                }
                ResultStore.remove(requestCode);
            }

            @Override
            public void onError(String requestCode, Error error) {
                // Unlike the other two outcomes, progress is hidden here only while the activity
                // is still valid.
                if (!isActivityInvalid()) {
                    hideProgress();
                    if(!handleError(requestCode, error, true)) {
                        setSendButtonEnabled(true);
                    }
                }
                ResultStore.remove(requestCode);
            }
        });
        RequestSender runnable = new RequestSender(getActivity(), callback);
        runnable.send(requestCode);
    }

    /**
     * Enabled uses the darker grey "#666666" and disabled the lighter "#B6B6B6".
     */
    private void setSendButtonEnabled(boolean b) {
        if (b) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    final void initData() {
        // The arguments must carry "request_code"; the value goes into the inherited requestCode
        // field.
        requestCode = getArguments().getString("request_code");
        // Without pageInfo or its yodaResult, only requestCode is set and the buttons keep their
        // layout defaults.
        if (pageInfo != null && pageInfo.yodaResult != null) {
            Object oPhone = pageInfo.yodaResult.data.get("mobile");
            if (oPhone != null) {
                phone = oPhone.toString();
            }
            if (!TextUtils.isEmpty(phone)) {
                // phone is already set at this point, so the watcher skips the send-button branch;
                // send is enabled here instead.
                phoneEditText.setText(phone);
                setSendButtonEnabled(true);
            } else {
                updateVerifyButton();
                setSendButtonEnabled(false);
                phoneEditText.setEnabled(true);
                // Focus and the keyboard are delayed by 300 ms rather than requested straight
                // away.
                phoneEditText.postDelayed(() -> {
                    phoneEditText.requestFocus();
                    UiUtils.showKeyboard(phoneEditText);
                }, 300);
            }
        }
    }

    /**
     * Disables send for the duration of the call. Only a success starts a countdown; the other
     * paths either re-enable send or hand it to executeRequest.
     */
    final void requestVoiceCode() {
        if (!isActivityInvalid()) {
            showProgress();
            setSendButtonEnabled(false);
            HashMap<String,String> oParam = new HashMap<>();
            // A prefilled number is not sent, because the "mobile" key is added only for a number
            // the user typed.
            if (TextUtils.isEmpty(phone)) {
                oParam.put("mobile", phoneEditText.getText().toString());
            }
            sendInfo(oParam, new ResultCallback<YodaResult>() {
                @Override
                public void onSendSuccess(String verifyToken, YodaResult response) {
                    hideProgress();
                    if (!isActivityInvalid()) {
                        YodaUtils.showToast(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                        startCountDown();
                        codeEditText.requestFocus();
                        showTipAfterSend();
                        // The keyboard is shown after a 200 ms delay, once codeEditText has taken
                        // focus.
                        postDelayed(() -> UiUtils.showKeyboard(codeEditText), 200);
                    } else {
                        YodaUtils.showToast(getActivity(), YodaUtils.contextError().message);
                    }
                }

                @Override
                public void onSendError(String excludedVT, Error error) {
                    hideProgress();
                    // If handleError takes the error, send stays disabled.
                    if (handleError(excludedVT,error,true)) {
                        return;
                    }
                    if (!isActivityInvalid()) {
                        // With a requestCode, send stays disabled and the flow continues in
                        // executeRequest, which either retries the send or re-enables the button.
                        if (!TextUtils.isEmpty(error.requestCode)) {
                            executeRequest(error.requestCode);
                        } else {
                            setSendButtonEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Verify stays disabled until onRequestError, onHandleError or onHandleFailure turns it back
     * on; onRequestSuccess only hides progress.
     */
    final void doVerify() {
        if (!isActivityInvalid()) {
            showProgress();
            setButtonEnabled(verifyButton, false);
            HashMap<String, String> oParam = new HashMap<>();
            oParam.put("voicecode", codeEditText.getText().toString());
            verify(oParam,verifyCallback);
        }
    }

    final void startCountDown() {
        setSendButtonEnabled(false);
        // Cancelling first stops an older timer from continuing to write into the button label
        // alongside the new one.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        // 60 s countdown with a 1 s tick shown on the send button
        countDownHelper = RetryCountDown.create(60000, 1000,
                text -> sendCodeButton.setText(text), () -> finishCountDown());
        countDownHelper.start();
    }

    /**
     * Runs as the countdown's finish callback. It restores the label only while the activity is
     * valid, but always enables send and clears the helper so the phone watcher stops treating a
     * cooldown as active.
     */
    final void finishCountDown() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        if (!isActivityInvalid()) {
            sendCodeButton.setText(YodaUtils.getStringOrEmpty(R.string.yoda_voice_query_code));
        }
        setSendButtonEnabled(true);
        countDownHelper = null;
    }

    /**
     * For example, with no prefilled phone, an invalid typed number and code "1234", flag is true
     * and verify is disabled. With a prefilled phone and code "1234", verify is enabled. An empty
     * code always disables it.
     */
    private void updateVerifyButton() {
        boolean flag = false;
        if (TextUtils.isEmpty(phone) && !YodaUtils.isValidPhone("86", phoneEditText.getText().toString())) {
            flag = true;
        }
        if (flag || TextUtils.isEmpty(codeEditText.getText())) {
            setButtonEnabled(verifyButton,false);
        } else {
            setButtonEnabled(verifyButton,true);
        }
    }

    /**
     * The dialog is cached together with the activity it was built for; the click lambdas read
     * this field when tapped.
     */
    AlertDialog tipDialog;
    private FragmentActivity tipDialogActivity;

    final void showVoiceTipDialog() {
        if (!isActivityInvalid()) {
            // The dialog is built on first use and reused on later taps while the activity stays the same.
            if (tipDialog == null || tipDialogActivity != getActivity()) {
                FragmentActivity activity = getActivity();
                tipDialogActivity = activity;
                // Half of this padding is used for the buttons' vertical padding and the bottom
                // margin; for example, 20 dp at a density of 3 gives 60 px, so those become 30 px.
                int padding = (int) YodaUtils.dpToPx(20);
                LinearLayout outerContainerView = new LinearLayout(activity);
                outerContainerView.setOrientation(LinearLayout.VERTICAL);
                TextView tv = new TextView(activity);
                tv.setText(YodaUtils.getStringOrEmpty(R.string.yoda_voice_user_tips1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(padding, padding, padding, padding);
                outerContainerView.addView(tv);
                LinearLayout innerContainerView = new LinearLayout(activity);
                innerContainerView.setOrientation(LinearLayout.HORIZONTAL);
                TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.yoda_button_effective_other_confirm, null);
                textView.setTextColor(UiConfigManager.getInstance().getThemeColor());
                textView.setPadding(padding, padding >> 1, padding, padding >> 1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(YodaUtils.getStringOrEmpty(R.string.yoda_voice_user_tips3_inconvenient));
                // This button only closes the dialog, leaving the send button as it was.
                textView.setOnClickListener(v -> tipDialog.dismiss());
                innerContainerView.addView(textView);
                TextView btnVerify = (TextView) LayoutInflater.from(activity).inflate(R.layout.yoda_button_effective_other_confirm, null);
                btnVerify.setTextColor(UiConfigManager.getInstance().getThemeColor());
                btnVerify.setPadding(padding, padding >> 1, padding, padding >> 1);
                btnVerify.setText(YodaUtils.getStringOrEmpty(R.string.yoda_voice_user_tips2_convenient));
                btnVerify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The confirm button closes the dialog before starting the request, so the
                // progress indicator is not shown behind it.
                btnVerify.setOnClickListener(v -> {
                    tipDialog.dismiss();
                    requestVoiceCode();
                });
                innerContainerView.addView(btnVerify);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The two buttons sit together at the right of the dialog.
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.bottomMargin = padding >> 1;
                outerContainerView.addView(innerContainerView, layoutParams);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                tipDialog = builder.setView(outerContainerView).create();
                // Touches outside the dialog do not close it, so it is closed only by one of its
                // two buttons or by the back key.
                tipDialog.setCanceledOnTouchOutside(false);
            }
            tipDialog.show();
        }
    }

    final void showTipAfterSend() {
        // Nothing in this class hides the tip again once a send has succeeded.
        tipAfterSendView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetInput(boolean shouldClearInput) {
        // A disabled phone field keeps its text. Clearing runs the watchers, which re-evaluate the
        // buttons and turn verify off.
        if (shouldClearInput) {
            if (phoneEditText.isEnabled()) {
                phoneEditText.setText("");
            }
            codeEditText.setText("");
        }
    }
}
