/*
 * Handles the name-completion step: the server prompt supplies a partly masked name and a message,
 * and the user types the hidden characters. initViews binds the next button and a
 * TextSuccessInputView, starts loadPrompt and requests focus 200ms later. loadPrompt parses the
 * prompt with Gson and hands the masked name to showNameParts, which splits it on runs of
 * asterisks into a prefix, a suffix and a mask length. The input's completion state toggles the
 * next button, and submit sends the typed characters under filledName through verify.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.model.report.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextSuccessInputView;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class CompleteNameFragment extends BaseFragment {
    /**
     * Matches one or more consecutive asterisks, so a run such as ** counts as a single separator.
     */
    private static final Pattern asteriskPattern = Pattern.compile("\\*+");
    TextSuccessInputView nameInputView;
    BaseButton nextButton;
    private TextView messageView;

    @Override
    String getPageCode() {
        return "c_03dwpoxt";
    }

    @Override
    int getPageId() {
        return 100;
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void onRequestStart(String url, int requestCode, Bundle bundle) {
        hideLoading();
        setButtonEnabled(nextButton, true);
    }

    @Override
    protected void onRequestRetry(String url, int requestCode, Bundle bundle) {
        hideLoading();
        setButtonEnabled(nextButton, true);
    }

    @Override
    protected void onRequestSuccess(String url, String responseStr) {
        hideLoading();
    }

    @Override
    protected void onLoadingChanged(boolean isStart) {
        // Starting a load empties the input, so each attempt begins with no typed characters.
        if (isStart)
            nameInputView.clearInput();
    }

    @Override
    protected void onRequestError(String url, Error error) {
        hideLoading();
        // The input is cleared before handleError runs, and the button comes back on only when
        // handleError returns false.
        nameInputView.clearInput();
        if (!handleError(url, error, true)) {
            setButtonEnabled(nextButton, true);
        }
    }

    @Override
    protected void onRequestCancel(String url) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, because a null getArguments() throws here. Retaining the instance
        // is limited to top-level fragments, since Android throws when a nested fragment asks to
        // be retained.
        requestCode = getArguments().getString("request_code");
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yoda_fragment_completename, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        nextButton = (BaseButton) view.findViewById(R.id.yoda_cName_btn_next);
        setBid(nextButton, "b_2zo66yoa");
        nextButton.setOnClickListener(v -> submit());
        nameInputView = (TextSuccessInputView) view.findViewById(R.id.yoda_cn_textSuccessInputView);
        setBid(nameInputView, "b_7t9qb9in");
        // Input type 1 is InputType.TYPE_CLASS_TEXT. Enter performs the next button's click, and
        // completion enables the button and moves focus to it, while an incomplete state disables
        // it.
        nameInputView.setInputType(1).setHideKeyboardOnComplete(true)
                .setEnterListener(() -> nextButton.performClick())
                .setCompleteListener(isComplete -> {
                    setButtonEnabled(nextButton, isComplete);
                    if (isComplete) {
                        nextButton.requestFocus();
                    }
                })
                .setTextListener(text -> BehaviorCollector.collect(nameInputView, text));
        bindClick(view, R.id.yoda_cn_choose_other_type, "b_eidl1in8", null);
        messageView = (TextView) view.findViewById(R.id.yoda_cn_textView2);

        loadPrompt();
        // Focus is requested 200ms after loadPrompt has been started.
        runDelayed(() -> nameInputView.requestFocus(), 200L);

    }

    private void showNameParts(String name) {
        // Worked splits: "A*B" gives [A, B], so prefix A, suffix B and mask 1. "*B" gives ["", B],
        // so an empty prefix, suffix B and mask 1. "AB**" gives [AB] because trailing empties are
        // dropped, so prefix AB and mask 2. "A*B*C" uses only the first two parts, giving mask 3.
        // A name made only of asterisks yields no parts, and nothing is shown.
        String[] parts = asteriskPattern.split(name);
        if (parts.length > 1) {
            nameInputView.setPrefix(parts[0]).setSuffix(parts[1])
                    .setMaskLength(name.length() - parts[0].length() - parts[1].length()).build().show();
        }
        else if (parts.length > 0) {
            if (name.startsWith("*"))
                nameInputView.setSuffix(parts[0]).setMaskLength(name.length() - parts[0].length()).build().show();
            else
                nameInputView.setPrefix(parts[0]).setMaskLength(name.length() - parts[0].length()).build().show();
        }
    }

    private void loadPrompt() {

        fetchInfo(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult result) {
                hideLoading();
                try {
                    // The prompt value's toString text goes to parsePrompt. A missing prompt
                    // throws here and falls into the catch below.
                    Prompt prompt = parsePrompt(result.data.get("prompt").toString());
                    // A prompt with a name shows the message and the split name, then returns.
                    // Anything else continues to the fallback below.
                    if (prompt != null && !TextUtils.isEmpty(prompt.name)) {
                        messageView.setText(prompt.message);
                        showNameParts(prompt.name);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As a fallback, status 0 with an attached error goes to handleError; every other
                // case shows the generic network-error toast.
                if (result.status == 0 && result.error != null) {
                    handleError(requestCode, result.error, false);
                    return;
                }
                YodaUtils.showToast(getActivity(), R.string.yoda_error_net);
            }

            @Override
            public void onError(final String requestCode, final Error error) {
                hideLoading();
                handleError(requestCode, error, false);
            }
        });
    }

    private Prompt parsePrompt(String data) {
        try {
            // A Gson failure is reported through ErrorReporter together with the raw data and
            // turned into null, which loadPrompt treats like a prompt with no name.
            return new Gson().fromJson(data, new TypeToken<Prompt>() {
            }.getType());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(YodaUtils.getStringOrEmpty(R.string.yoda_complete_name_info_error), this, data);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    void onResetInput() {
        // Detaches the submit click and closes the keyboard. The null checks cover views that are
        // not bound yet.
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (nameInputView != null) {
            nameInputView.closeKeyboard();
        }
        if (messageView != null) {
            nameInputView.closeKeyboard();
        }
    }


    final void submit() {
        showLoading();
        // The button stays disabled while the request is in flight; onRequestStart, onRequestRetry
        // or an unhandled error turns it back on.
        setButtonEnabled(nextButton, false);
        HashMap<String, String> bodyParams = new HashMap<>();
        // getFullStr supplies the value sent as filledName, and the log line records only that a
        // submit happened, not the name itself.
        bodyParams.put("filledName", nameInputView.getFullStr());
        Log.i(getTag(), "submit filledName");
        verify(bodyParams, verifyCallback);
    }

}
