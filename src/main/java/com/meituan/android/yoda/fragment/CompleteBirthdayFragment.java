/*
 * Collects a birthday as typed text and submits it for verification. onViewCreated binds the
 * field, the clear button and the next button, then calls loadPrompt; on success, loadPrompt only
 * focuses the field and opens the keyboard 300ms later. A text watcher keeps the buttons in step
 * with the text length. The inputLocked flag, set through setInputEnabled, freezes that logic from
 * submit until a start, retry or unhandled error unlocks input again.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;

import java.util.HashMap;

public class CompleteBirthdayFragment extends BaseFragment {
    BaseEditText birthdayInput;
    private View clearButton;
    private BaseButton nextButton;
    /**
     * True from submit until the next request start, retry or unhandled error. While it is set,
     * updateButtons leaves both buttons untouched.
     */
    private boolean inputLocked = false;

    @Override
    String getPageCode() {
        return "c_9wa9xv1c";
    }

    @Override
    int getPageId() {
        return 89;
    }

    @Override
    void onResetInput() {

    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void onRequestStart(String url, int requestCode, Bundle bundle) {
        hideLoading();
        // Unlocks the field and the next button that submit locked.
        setInputEnabled(true);
    }

    /**
     * 启用或锁定生日输入框和下一步按钮
     *
     * @param enabled 若是true，解锁输入；反之，锁定输入
     */
    private void setInputEnabled(boolean enabled) {
        inputLocked = !enabled;
        setButtonEnabled(nextButton, enabled);
        birthdayInput.setEnabled(enabled);
    }

    @Override
    protected void onRequestRetry(String url, int requestCode, Bundle bundle) {
        hideLoading();
        setInputEnabled(true);
    }

    @Override
    protected void onRequestSuccess(String url, String responseStr) {
        hideLoading();
    }

    @Override
    protected void onLoadingChanged(boolean isStart) {
        // Emptying the field fires afterTextChanged, so updateButtons recomputes the buttons
        // unless input is locked.
        if (isStart)
            birthdayInput.setText("");
    }

    @Override
    protected void onRequestError(String url, Error error) {
        hideLoading();
        // Input is unlocked and the field emptied only when handleError returns false; otherwise
        // the field stays locked.
        if (!handleError(url, error, true)) {
            setInputEnabled(true);
            birthdayInput.setText("");
        }
    }

    @Override
    protected void onRequestCancel(String url) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completebirthday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        birthdayInput = (BaseEditText) view.findViewById(R.id.yoda_completebirthday_editText);
        setBid(birthdayInput, "b_e6zw369p");
        clearButton = view.findViewById(R.id.yoda_completebirthday_clear_phone);
        birthdayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText calls, so button state
                // always follows the current length.
                updateButtons();
            }
        });
        // Emptying the field through afterTextChanged hides this button again, because the length
        // drops to zero.
        clearButton.setOnClickListener(v -> birthdayInput.setText(""));
        nextButton = (BaseButton) view.findViewById(R.id.yoda_completebirthday_verify_next);
        nextButton.setOnClickListener(v -> submit());
        setBid(nextButton, "b_2zo66yoa");
        // Choosing another type only drops focus from the field.
        bindClick(view, R.id.yoda_completebirthday_choose_other_type, "b_eidl1in8", () -> {
            if (birthdayInput != null) {
                birthdayInput.clearFocus();
            }
        });
        loadPrompt();
    }

    private void loadPrompt() {
        fetchInfo(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult result) {
                // The prompt content is never read; success only schedules the focus and the
                // keyboard 300ms later.
                runDelayed(() -> {
                    birthdayInput.requestFocus();
                    UiUtils.showKeyboard(birthdayInput);
                }, 300L);
            }

            @Override
            public void onError(final String requestCode, final Error error) {
                handleError(requestCode, error, false);
            }
        });
    }

    /**
     * Loading is shown first, then input is locked, then the raw text is sent as birthday. The
     * only format gate is the eight-character check in updateButtons.
     */
    final void submit() {
        showLoading();
        setInputEnabled(false);
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("birthday", birthdayInput.getText().toString());
        verify(bodyParams, verifyCallback);
    }

    private void updateButtons() {
        if (inputLocked) {
            return;
        }
        // The clear button shows for any non-empty text. Next is enabled only at exactly eight
        // characters, so seven or nine keep it disabled.
        if (birthdayInput.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        if (birthdayInput.getText().length() == 8)
            setButtonEnabled(nextButton, true);
        else
            setButtonEnabled(nextButton, false);
    }
}
