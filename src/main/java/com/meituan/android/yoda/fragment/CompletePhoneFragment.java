/*
 * Fragment that asks the user to fill in the hidden digits of a masked phone number. When the view
 * is created it requests prompt info. The masked mobile from that reply is split on runs of
 * asterisks, which sets the input's fixed prefix, fixed suffix and how many digits the user may
 * type. The next button is enabled only while the input reports it is complete. Submitting
 * disables the button, shows progress and sends the full input to verify with verifyCallback. The
 * success, failure and error callbacks hide progress and re-enable the button so the user can try
 * again.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.YodaRequestHandler;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.model.report.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class CompletePhoneFragment extends BaseFragment {

    BaseButton nextButton;
    TextInputView phoneInput;

    /**
     * One or more asterisks match as a single separator, so a run of masked digits splits the mask
     * into at most a prefix and a suffix.
     */
    private static final Pattern PHONE_MASK_PATTERN = Pattern.compile("\\*+");

    @Override
    String getPageTag() {
        return "c_03dwpoxt";
    }

    @Override
    int getRequestCode() {
        return 87;
    }

    @Override
    protected int getVerifyType() {
        return 0;
    }

    @Override
    protected void onSuccess(String requestCode, String response) {
        hideProgress();
    }

    @Override
    protected void onSuccessResult(String requestCode, int statusCode, Bundle responseData) {
        // The button was disabled in submitMobile, so each result path re-enables it; without this
        // a finished request would leave the user unable to resubmit.
        hideProgress();
        setButtonEnabled(nextButton, true);
    }

    @Override
    protected void onFailureResult(String s, int i, Bundle bundle) {
        hideProgress();
        setButtonEnabled(nextButton, true);
    }

    @Override
    void releaseViews() {
        // Both views are null-checked because release can run before onViewCreated has found them.
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (phoneInput != null) {
            phoneInput.closeKeyboard();
        }
    }

    @Override
    protected void onProcessed(String requestCode) {

    }

    @Override
    protected void onError(String requestCode, Error error) {
        hideProgress();
        // The button is re-enabled only when handleError returns false; when it returns true, the
        // button stays disabled.
        if (!handleError(requestCode, error, true)) {
            setButtonEnabled(nextButton, true);
        }
    }

    @Override
    protected void onStateChanged(boolean isNeedRetry) {
        // On a retry the typed digits are cleared so the next attempt starts from an empty input.
        if (isNeedRetry) {
            phoneInput.clearInput();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying "request_code"; getArguments() returning null here would
        // throw.
        requestCode = getArguments().getString("request_code");
        // Android refuses setRetainInstance on nested fragments, so only a top-level instance is
        // retained.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completephone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        nextButton = (BaseButton) view.findViewById(R.id.yoda_cPhone_btn_next);
        setBid(nextButton, "b_2zo66yoa");
        nextButton.setOnClickListener(v -> submitMobile());
        phoneInput = (TextInputView) view.findViewById(R.id.yoda_cp_textInputView);
        setBid(phoneInput, "b_7t9qb9in");
        phoneInput
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setEnterListener(() -> nextButton.performClick())
                .setHideKeyboardOnComplete(true)
                .setCompleteListener(complete -> {
                    // Completeness drives the button, so an incomplete number can never be
                    // submitted by tap.
                    setButtonEnabled(nextButton, complete);
                    if (complete) {
                        nextButton.requestFocus();
                    }
                })
                .setTextListener(text -> BehaviorCollector.collect(phoneInput, text));

        bindView(view, R.id.yoda_cp_choose_other_type, "b_eidl1in8", null);

        // The prompt fills in the mask asynchronously; focus is requested 200 ms later.
        requestPrompt();
        runDelayed(() -> phoneInput.requestFocus(), 200L);
    }

    private void requestPrompt() {
        YodaRequestHandler<YodaResult> callback = new YodaRequestHandler<YodaResult>() {

            @Override
            public void onRequestSuccess(String requestCode, YodaResult yodaResult) {
                hideProgress();
                // A missing data map or "prompt" key throws here and is caught, falling through to
                // the error handling below like an empty mobile does.
                try {
                    Prompt prompt = parsePrompt(yodaResult.data.get("prompt").toString());
                    if (prompt != null && !TextUtils.isEmpty(prompt.mobile)) {
                        highlightMaskedPhone(prompt.mobile);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A status of 0 with an error object is passed to handleError; any other unusable
                // reply shows the generic network error toast.
                if (yodaResult.status == 0 && yodaResult.error != null) {
                    handleError(requestCode, yodaResult.error, false);
                } else {
                    YodaUtils.showToast(getActivity(), R.string.yoda_error_net);
                }
            }

            @Override
            public void onRequestFailure(String requestCode, Error error) {
                hideProgress();
                handleError(requestCode, error, false);
            }
        };

        requestInfo(null, callback);

    }

    private Prompt parsePrompt(String data) {
        Prompt prompt = null;
        try {
            // Malformed JSON is reported together with the raw text, and null is returned, which
            // the caller treats as no mask.
            prompt = new Gson().fromJson(data, new TypeToken<Prompt>() {
            }.getType());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(YodaUtils.getStringOrEmpty(R.string.yodas_complete_phone_tips2), this,
                    data);
            e.printStackTrace();
        }
        return prompt;
    }

    private void highlightMaskedPhone(String mask) {
        // For "138****5678" the pieces are "138" and "5678", so prefix "138", suffix "5678" and
        // input length 11 - 3 - 4 = 4.
        String[] suffixes = PHONE_MASK_PATTERN.split(mask);
        if (suffixes.length > 1) {//前缀+后缀
            phoneInput.setPrefix(suffixes[0])
                    .setSuffix(suffixes[1])
                    .setInputLength(mask.length() - suffixes[0].length() - suffixes[1].length())
                    .relayout()
                    .enableCursor();
        } else if (suffixes.length > 0) {
            if (mask.startsWith("*")) {//只有后缀
                phoneInput.setSuffix(suffixes[0])
                        .setInputLength(mask.length() - suffixes[0].length())
                        .relayout()
                        .enableCursor();
            } else {//只有前缀
                // For "138****" the trailing empty piece is dropped, leaving "138" as the prefix
                // and an input length of 7 - 3 = 4.
                phoneInput.setPrefix(suffixes[0])
                        .setInputLength(mask.length() - suffixes[0].length())
                        .relayout()
                        .enableCursor();
            }
        }
    }

    final void submitMobile() {
        showProgress();
        // Disabling first stops repeated taps from sending duplicate verify calls while one is
        // pending.
        setButtonEnabled(nextButton, false);
        HashMap<String, String> actionMap = new HashMap<>();
        // The server receives the whole string from getFullStr under the "filledMobile" key, not
        // only the typed digits.
        actionMap.put("filledMobile", phoneInput.getFullStr());
        verify(actionMap, verifyCallback);
    }
}
