/*
 * Runs the password step of a verification flow: the user types a six-character password into a
 * masked TextInputView. The next button is enabled only while the input is complete. Tapping it
 * shows progress, disables the button and submits the input under the key "payhash" through
 * submitVerify. Result callbacks hide progress and restore the button. Errors the base class does
 * not handle clear the input and return focus to it.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;

public final class PwdFragment extends BaseFragment {

    /**
     * button to go next step
     */
    BaseButton nextButton;

    /**
     * Six-character masked input; each text change is reported to BehaviorCollector.
     */
    TextInputView passwordInput;

    @Override
    int getBizCode() {
        return 18;
    }

    @Override
    String getPageCode() {
        return "c_gw10k5yb";
    }

    @Override
    protected int getStyle() {
        return 0;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        // The input is cleared whenever the page becomes visible, so an earlier entry is not left
        // behind.
        if (isVisibleToUser) {
            passwordInput.clearInput();
        }
    }

    @Override
    protected void onPending(String requestCode) {
    }

    @Override
    protected void onResultSuccess(String requestCode, int verifyType, Bundle result) {
        // Success and failure both re-enable the button so the user can submit again.
        hideProgress();
        setButtonEnabled(nextButton, true);
    }

    @Override
    protected void onResultFailure(String requestCode, int verifyType, Bundle result) {
        hideProgress();
        setButtonEnabled(nextButton, true);
    }

    @Override
    protected void onLoadSuccess(String requestCode, String data) {
        hideProgress();
    }

    @Override
    protected void onPayError(String requestCode, Error error) {
        hideProgress();
        // processError returning false means the base class did not take over. The field is then
        // cleared and refocused, and the button stays disabled until six characters are entered
        // again.
        if (!processError(requestCode, error, true)) {
            setButtonEnabled(nextButton, false);
            resetInput();
            passwordInput.requestFocus();
        }
    }

    private void resetInput() {
        passwordInput.clearInput();
        setButtonEnabled(nextButton, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle holding "request_code"; without a
        // bundle this line throws.
        requestCode = args.getString("request_code");

        // Only a top-level fragment is retained across configuration changes; Android rejects
        // retaining a nested fragment.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_pwd, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        nextButton = (BaseButton) rootView.findViewById(R.id.yoda_pwd_btn_next);
        bindBid(nextButton, "b_2zo66yoa");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        passwordInput = (TextInputView) rootView.findViewById(R.id.yoda_pwd_textInputView);
        bindBid(passwordInput, "b_ydwuc8q0");
        passwordInput.setInputLength(6)
                .enablePassword()
                .relayout()
                .enableCursor()
                .setHideKeyboardOnComplete(true)
                .setCompleteListener(complete -> {
                    // The button follows the completeness of the input; once complete, focus moves
                    // to the button so the hidden keyboard does not come back.
                    setButtonEnabled(nextButton, complete);
                    if (complete) {
                        nextButton.requestFocus();
                    }
                })
                .setTextListener(input -> BehaviorCollector.collect(passwordInput, input));

        bindOtherTypeEntry(rootView, R.id.yoda_pwd_choose_other_type, "b_eidl1in8", null);

        // Focus is requested after a 200 ms delay rather than at once.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
            }
        }, 200);
    }

    @Override
    void releaseViews() {
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (passwordInput != null) {
            passwordInput.closeKeyboard();
        }
    }

    /**
     * Disabling the button before submitting blocks repeat taps until a result or error callback
     * runs.
     */
    final void submitPassword() {
        showProgress();

        setButtonEnabled(nextButton, false);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("payhash", passwordInput.getFullStr());
        submitVerify(extras, verifyListener);
    }
}
