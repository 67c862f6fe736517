/*
 * Drives a phone-verification screen: the user enters a phone number with a country code, or is
 * given one, requests a one-time code and submits it. loadArguments runs after the views are bound
 * and decides whether the number is preset and locked, whether the code is sent at once, and what
 * help tip can appear. sendCode posts the number through requestInfo; on success a 60-second
 * countdown locks the send button. Some errors instead start requestSmsCode, which calls sendCode
 * again when it succeeds. Text watchers keep the send and verify buttons enabled only while the
 * inputs pass validation, and the country picker page returns its choice through onJsonResult.
 */
package com.meituan.android.yoda.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.RequestSender;
import com.meituan.android.yoda.callbacks.ResponseCallback;
import com.meituan.android.yoda.callbacks.WebCallbackHost;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.data.ResultStore;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.WebCallback;
import com.meituan.android.yoda.model.behavior.BehaviorTracker;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.RetryCountDown;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.drawable.ArrowDrawable;
import com.meituan.android.yoda.widget.tool.DialogBuilder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements WebCallback so the region-choice web page can hand its selection back once this
 * fragment is registered with the host activity.
 */
public class SmsFragment extends BaseFragment implements WebCallback {

    private BaseTextView countryCodeChooser;
    private TextView countryCodeText;
    private BaseImageView clearPhoneView;
    private BaseImageView clearCodeView;
    /**
     * Holds a countdown only while one exists; finishCountDown sets it to null, and the phone
     * watcher re-enables sending only when it is null or not running.
     */
    private RetryCountDown countDownTimer;
    private BaseTextView cannotGetCodeTipView;

    BaseEditText phoneEditText;
    BaseButton sendCodeButton;
    BaseEditText codeEditText;
    BaseButton verifyButton;

    /**
     * Preset number from server data. When it is non-empty, the watchers skip phone validation and
     * sendCode sends an empty mobile header.
     */
    private String mobile;
    /**
     * Text for the cannot-get-code tip; loadArguments clears it for a preset number whose country
     * code is not "86".
     */
    private String switchText;

    /**
     * Set by sendCode, so the tip can only appear after at least one send attempt.
     */
    private boolean codeSent = false;
    /**
     * Built on first use by showCannotGetCodeDialog and reused after that.
     */
    android.support.v7.app.AlertDialog helpDialog;

    /**
     * Works only when the host activity implements WebCallbackHost; otherwise region results never
     * reach onJsonResult.
     */
    final void registerCallbacks() {
        if (getActivity() instanceof WebCallbackHost) {
            ((WebCallbackHost) getActivity()).register(this);
        }
    }

    private void unregisterCallbacks() {
        if (getActivity() instanceof WebCallbackHost) {
            ((WebCallbackHost) getActivity()).unregister(this);
        }
    }

    /**
     * Example: "+86" gives "86"; text without a leading plus is returned unchanged.
     */
    private String getCountryCodeDigits() {
        String k = countryCodeText.getText().toString();
        if (k.startsWith("+")) {
            k = k.substring(1);
        }
        return k;
    }

    private void initViews(View view) {
        view.findViewById(R.id.yoda_sms_voice_choose_country_code_parent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.yoda_sms_voice_cuttingLine).setVisibility(View.VISIBLE);
        view.findViewById(R.id.yoda_sms_voice_right_arrow_view).setBackground(
                new ArrowDrawable().setArrowUp().setStrokeWidth(1.5f).setColor(UiConfigManager.getInstance().getArrowColor()));

        countryCodeChooser = (BaseTextView) view.findViewById(R.id.yoda_sms_voice_choose_country_code);
        countryCodeChooser.setOnClickListener(clickListener);
        countryCodeText = (TextView) view.findViewById(R.id.yoda_sms_voice_country_code);

        clearPhoneView = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_phone);
        phoneEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_phone);
        setBid(phoneEditText, "b_41qfrkzg");
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and send button are managed here only for a typed number; a
                // preset number leaves them as loadArguments set them.
                if (TextUtils.isEmpty(mobile)) {
                    if (phoneEditText.getText().length() > 0) {
                        if (clearPhoneView.getVisibility() == View.GONE) {
                            clearPhoneView.setVisibility(View.VISIBLE);
                        }
                        // Drops the first character of the country code text before validation, so
                        // "+86" is checked as "86".
                        if (!YodaUtils.isValidPhone(countryCodeText.getText().subSequence(1, countryCodeText.getText().length()).toString(), phoneEditText.getText().toString())) {
                            if (sendCodeButton.isEnabled()) {
                                setSendButtonEnabled(false);
                            }
                        } else {
                            // A valid number does not re-enable sending while a countdown runs, so
                            // editing the number cannot cut the wait short.
                            if (countDownTimer == null || !countDownTimer.isRunning()) {
                                setSendButtonEnabled(true);
                            }
                        }
                    } else {
                        clearPhoneView.setVisibility(View.GONE);
                        if (sendCodeButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    }
                }
                // Runs on every edit, preset number or not, because the verify button also depends
                // on the code field.
                updateVerifyButton();
            }
        });
        //获取验证码
        sendCodeButton = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_send_code);
        sendCodeButton.setText(R.string.yoda_sms_get_confirm_code);
        setBid(sendCodeButton, "b_6c42l7x0");
        //验证码
        codeEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_code);
        setBid(codeEditText, "b_hxmpuuck");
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
                // The clear icon shows only while the field has text.
                clearCodeView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                updateVerifyButton();
            }
        });
        //清除验证码
        clearCodeView = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_confirm_code);
        //确定按钮
        verifyButton = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_verify);
        setBid(verifyButton, "b_2zo66yoa");
        cannotGetCodeTipView = (BaseTextView) view.findViewById(R.id.yoda_sms_voice_cannot_get_code_tip_textView);
        clearPhoneView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        clearCodeView.setOnClickListener(clickListener);
        cannotGetCodeTipView.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by every clickable view and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.yoda_sms_voice_clear_phone) {
                phoneEditText.setText("");
            } else if (id == R.id.yoda_sms_voice_btn_send_code) {
                sendCode();
                // Called after sendCode, so codeSent is already true and the tip may now show.
                showSwitchText();
            } else if (id == R.id.yoda_sms_voice_clear_confirm_code) {
                codeEditText.setText("");
            } else if (id == R.id.yoda_sms_voice_btn_verify) {
                // Hides the keyboard before the request starts.
                UiUtils.hideSoftInput(verifyButton);
                verifyCode();
            } else if (id == R.id.yoda_sms_voice_choose_country_code) {
                // Registers first so the region chosen on the page comes back through
                // onJsonResult.
                registerCallbacks();
                openRegionChoice();
            } else if (id == R.id.yoda_sms_voice_cannot_get_code_tip_textView) {
                //收不到验证码的提示点击
                showCannotGetCodeDialog();
            }
        }
    };

    /**
     * The enabled state and the text colour always change together, so a disabled button also
     * looks greyed.
     */
    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    /**
     * Secondary request keyed by the request code from a sendCode error. Success calls sendCode
     * again. Cancel, or an error the base class does not handle, re-enables sending. Each of the
     * three outcomes removes the stored result for that request code.
     */
    final void requestSmsCode(final String requestCode) {
        if (isPageInvalid()) {
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback(getActivity(), new YodaResponseListener() {
            @Override
            public void onCancel(String requestCode) {
                hideLoading();
                if (!isPageInvalid()) {
                    setSendButtonEnabled(true);
                }
                ResultStore.remove(requestCode);
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideLoading();
                // A true return means the base class dealt with the error, so the button is left
                // alone.
                if (!handleError(requestCode, error, true)) {
                    if (!isPageInvalid()) {
                        setSendButtonEnabled(true);
                    }
                }
                ResultStore.remove(requestCode);
            }

            @Override
            public void onYodaResponse(String requestCode, String rawData) {
                hideLoading();
                if (!isPageInvalid()) {
                    sendCode();
                }
                ResultStore.remove(requestCode);
            }
        });
        new RequestSender(getActivity(), responseCallback).send(requestCode);
    }

    @Override
    protected void onReset(boolean keepData) {
        // Only when keepData is false are the fields cleared; the phone field is cleared only if it
        // is editable, so a preset number stays.
        if (!keepData) {
            if (phoneEditText.isEnabled()) {
                phoneEditText.setText("");
            }
            codeEditText.setText("");
        }
    }

    @Override
    protected void onVerifyCancel(String commandCode) {

    }

    @Override
    protected void onVerifySuccess(String commandCode, String result) {
        hideLoading();
    }

    @Override
    protected void onVerifyError(String code, Error error) {
        // On an unhandled error the code field is emptied so the user types a fresh code, and the
        // verify button is unlocked.
        hideLoading();
        if (!handleError(code, error, true)) {
            setButtonEnabled(verifyButton, true);
            codeEditText.setText("");
        }
    }

    @Override
    protected void onVerifyRedirect(String commandCode, int type, Bundle bundle) {
        // Unlocks the verify button, which verifyCode disabled, so the user can try again.
        hideLoading();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onNextVerify(String commandCode, int type, Bundle bundle) {
        // Same unlock as a redirect: the button stays disabled from verifyCode until one of these
        // callbacks runs.
        hideLoading();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    void release() {
        // The timer is cancelled and set to null only if it is still running; a finished timer was
        // already cleared by finishCountDown.
        if (countDownTimer != null && countDownTimer.isRunning()) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Detaches from the host and drops the button listeners so late events do nothing.
        unregisterCallbacks();
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(null);
        }
        if (verifyButton != null) {
            verifyButton.setOnClickListener(null);
        }
    }

    /**
     * Needs non-null arguments. Reads the request code first; if dataHolder is null it returns
     * early and the views keep their layout defaults.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        requestCode = args.getString("request_code");

        if (dataHolder == null) {
            return;
        }

        // Map values are untyped Objects and are read through toString.
        Map<String, Object> dataMap = dataHolder.result.data;
        Object mobileObj = dataMap.get("mobile");
        if (mobileObj != null) {
            mobile = mobileObj.toString();
        }
        Object autoSendObj = dataMap.get("autoSend");
        boolean autoSend = false;
        if (autoSendObj != null) {
            // Trims the text and parses it ignoring case; any text other than "true" leaves
            // auto-send off.
            autoSend = Boolean.parseBoolean(autoSendObj.toString().trim());
        }
        Object mobileInterCodeObj = dataMap.get("mobileInterCode");
        if (mobileInterCodeObj != null) {
            // The server value carries no plus sign, so one is added to match the "+86" checks
            // elsewhere.
            countryCodeText.setText("+"+mobileInterCodeObj.toString());
        }
        Object countryObj = dataMap.get("country");
        if (countryObj != null) {
            countryCodeChooser.setText(countryObj.toString());
        }
        Object switchTextObj = dataMap.get("switchText");
        if (switchTextObj != null) {
            switchText = switchTextObj.toString();
        }
        // A preset number is shown, sending is enabled and the country chooser is locked so the
        // code cannot change.
        if (!TextUtils.isEmpty(mobile)) {
            phoneEditText.setText(mobile);
            setSendButtonEnabled(true);
            countryCodeChooser.setEnabled(false);
            // The tip is kept only for a preset number with code "86" or no code at all;
            // showSwitchText also needs the text "+86".
            if (mobileInterCodeObj != null && !"86".equals(mobileInterCodeObj.toString())) {
                switchText = null;
            }
        } else {
            if (mobileInterCodeObj != null) {
                // The length cap is applied only when the user types the number.
                setPhoneLengthFilter(mobileInterCodeObj.toString());
            }
            updateVerifyButton();
            setSendButtonEnabled(false);
            phoneEditText.setEnabled(true);
            // Focus and the forced keyboard wait 300 ms after binding.
            phoneEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEditText.requestFocus();
                    UiUtils.forceShowSoftInput(phoneEditText);
                }
            }, 300L);
        }

        // Auto-send sends at once, which disables the send button; otherwise a preset number
        // leaves it enabled.
        if (autoSend) {
            sendCode();
            showSwitchText();
        } else {
            if (!TextUtils.isEmpty(mobile)) {
                setSendButtonEnabled(true);
            }
        }
    }

    /**
     * Example: "+86" is stripped to "86" and capped at 11 characters; "+44" gets
     * Integer.MAX_VALUE, so no practical cap. The new filter array replaces any filters already on
     * the field.
     */
    private void setPhoneLengthFilter(String mobileInterCode) {
        if (mobileInterCode == null) {
            return;
        }
        if (mobileInterCode.startsWith("+")) {
            mobileInterCode = mobileInterCode.substring(1);
        }
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter("86".equals(mobileInterCode)?11:Integer.MAX_VALUE)});
    }

    final void sendCode() {
        // Set before the request, so the tip logic treats a failed attempt as sent too.
        codeSent = true;
        showLoading();
        setSendButtonEnabled(false);
        final Map<String, String> headers = new HashMap<String, String>();
        // Only a typed number is sent; with a preset number the header is empty.
        headers.put("mobile", TextUtils.isEmpty(mobile) ? phoneEditText.getText().toString() : "");
        headers.put("mobileInterCode", getCountryCodeDigits());
        requestInfo(headers, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult ret) {
                hideLoading();
                // If the page became invalid while the request ran, a context error toast is shown
                // instead of starting the countdown.
                if (!isPageInvalid()) {
                    YodaUtils.showToast(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                    // The countdown starts only after the server confirms the send.
                    startCountDown();
                    codeEditText.requestFocus();
                    // The keyboard for the code field opens 200 ms after focus moves there.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.forceShowSoftInput(codeEditText);
                        }
                    }, 200L);
                } else {
                    YodaUtils.showToast(getActivity(), YodaUtils.contextError().message);
                }
            }

            @Override
            public void onError(String code, Error error) {
                hideLoading();
                // Errors the base class handles stop here and leave the send button disabled.
                if (handleError(code, error, true)) {
                    return;
                }
                if (!isPageInvalid()) {
                    // An error that carries a request code starts the secondary request; without
                    // one, sending is simply re-enabled.
                    if (!TextUtils.isEmpty(error.requestCode)) {
                        requestSmsCode(error.requestCode);
                    } else {
                        setSendButtonEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * The verify button stays disabled until one of the onVerify callbacks re-enables it.
     */
    final void verifyCode() {
        showLoading();
        setButtonEnabled(verifyButton, false);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("smscode", codeEditText.getText().toString());
        headers.put("mobileInterCode", getCountryCodeDigits());
        requestVerify(headers, verifyCallback);
    }

    final void showSwitchText() {
        // All four must hold: a send was attempted, tip text exists, the tip is hidden and the
        // country text is "+86".
        if (codeSent && !TextUtils.isEmpty(switchText) && cannotGetCodeTipView.getVisibility() != View.VISIBLE && "+86".equals(countryCodeText.getText())) {
            // The text is set only on the first show; later calls reuse it.
            if (cannotGetCodeTipView.getText().length() == 0) {
                cannotGetCodeTipView.setText(switchText);
                if (!UiConfigManager.getInstance().isDefaultStyle()) {
                    cannotGetCodeTipView.setTextColor(UiConfigManager.getInstance().getTipColor());
                }
            }
            cannotGetCodeTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSwitchText() {
        // Hides the tip only if tip text exists and it is currently shown.
        if (!TextUtils.isEmpty(switchText) && cannotGetCodeTipView.getVisibility() == View.VISIBLE) {
            cannotGetCodeTipView.setVisibility(View.GONE);
        }
    }

    final void startCountDown() {
        setSendButtonEnabled(false);
        // An old timer is cancelled first so two countdowns never update the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60000 ms in total at 1000 ms ticks: each tick writes the remaining-time text to the
        // button, and the end runs finishCountDown.
        countDownTimer = RetryCountDown.create(60000L, 1000L,
                text -> sendCodeButton.setText(text),
                () -> finishCountDown());
        countDownTimer.start();
    }

    /**
     * Restores the label only while the page is valid, but always re-enables sending and clears
     * the timer.
     */
    final void finishCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!isPageInvalid()) {
            sendCodeButton.setText(YodaUtils.getStringOrEmpty(R.string.yoda_sms_get_confirm_code));
        }
        setSendButtonEnabled(true);
        countDownTimer = null;
    }

    /**
     * Item 0 switches to another verification type and item 1 opens the help page; each item, and
     * the negative button, dismiss the dialog first.
     */
    final void showCannotGetCodeDialog() {
        if (helpDialog == null) {
            helpDialog = DialogBuilder.with(getActivity())
                    .setItems(new String[]{YodaUtils.getStringOrEmpty(R.string.yoda_sms_phone_num_is_in_use), getResources().getString(R.string.yoda_sms_phone_num_is_deprecated)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    helpDialog.dismiss();
                                    chooseVerifyType();
                                    break;
                                }
                                case 1: {
                                    helpDialog.dismiss();
                                    openSmsHelp();
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    })
                    .setTitle(YodaUtils.getStringOrEmpty(R.string.yoda_sms_cant_receive_code))
                    .setNegativeButton(getResources().getString(R.string.yoda_sms_dialog_negative_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpDialog.dismiss();
                        }
                    }).build();
        }
        helpDialog.show();
        BehaviorTracker.track(helpDialog);
    }

    /**
     * Replaces the child container with a web view fragment and adds it to the back stack, so back
     * returns to this form.
     */
    final void openRegionChoice() {
        registerCallbacks();
        Bundle bundle = new Bundle();
        bundle.putString("wenview_url", "http://verify.example/sms/regionalChoice.html");
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Asks the selector for any type except 40. A negative result means no other type is
     * available, and nothing happens.
     */
    final void chooseVerifyType() {
        if (resultHandler != null) {
            ArrayList<Integer> exceptTypes = new ArrayList<Integer>(1);
            exceptTypes.add(Integer.valueOf(40));
            int type = dataHolder.typeSelector.select(exceptTypes);
            if (type < 0) {
                return;
            }
            resultHandler.changeVerifyType(requestCode, type, null);
        }
    }

    /**
     * Does nothing without a resultHandler; otherwise it asks the handler to open the help page
     * with the given page id.
     */
    final void openSmsHelp() {
        if (resultHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("wenview_url", "http://verify.example/sms/smsHelp.html");
            resultHandler.jumpToPage(requestCode, 2147483644, bundle);
        }
    }

    /**
     * Verify is enabled only when the code field is non-empty and either a preset number exists or
     * the typed number is valid.
     */
    private void updateVerifyButton() {
        if ((TextUtils.isEmpty(mobile) && !YodaUtils.isValidPhone(countryCodeText.getText().subSequence(1, countryCodeText.getText().length()).toString(), phoneEditText.getText().toString()))
                || TextUtils.isEmpty(codeEditText.getText())) {
            setButtonEnabled(verifyButton, false);
        } else {
            setButtonEnabled(verifyButton, true);
        }
    }

    @Override
    public void onStringResult(String code) {
    }

    @Override
    public void onJsonResult(JSONObject rawJson) {
        if (rawJson != null) {
            try {
                // Both keys are read before any view changes, so a missing key throws, is caught
                // below, and leaves the chooser unchanged.
                String country = rawJson.getString("name");
                String code = rawJson.getString("code");
                countryCodeChooser.setText(country);
                countryCodeText.setText(code);
                // The tip is toggled only for a typed number; a preset one keeps what
                // loadArguments decided.
                if (phoneEditText.isEnabled()) {
                    if ("+86".equals(code)) {
                        showSwitchText();
                    } else {
                        hideSwitchText();
                    }
                }
                // Passes the code with its plus sign; setPhoneLengthFilter strips it.
                setPhoneLengthFilter(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onIntResult(int action) {
    }

    @Override
    public void onHide() {
    }

    @Override
    int getVerifyType() {
        return 4;
    }

    @Override
    protected int getQueryState() {
        return 1;
    }

    @Override
    String getCid() {
        return "c_iw8mjqjd";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained only as a top-level fragment, because Android does not allow nested fragments
        // to be retained.
        if (getParentFragment() == null) {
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
        // Views are bound before loadArguments because loadArguments writes into them.
        initViews(view);
        loadArguments();

        // Drops focus from both input fields
        setupClickView(view, R.id.yoda_sms_voice_choose_other_type, "b_eidl1in8", () -> {
            if (phoneEditText != null) {
                phoneEditText.clearFocus();
            }
            if (codeEditText != null) {
                codeEditText.clearFocus();
            }
        });
    }

}
