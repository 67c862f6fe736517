/*
 * Collects a new password twice for the account named in the launching intent and hands both
 * entries to PasswordResetPresenter when the done button is tapped. The presenter's outcome comes
 * back through the OtpView callbacks at the end of the class. The done button is enabled only
 * while both fields are non-empty. A global layout listener detects the soft keyboard from the
 * visible display frame and slides the whole root layout up so the done button stays in view, then
 * slides it back when the keyboard closes. On success the user returns to JTLoginActivity with the
 * account; a code error or a degraded result leaves this screen.
 */
package com.meituan.ssologin.view.activity;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.presenter.PasswordResetPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.login.OtpView;
import com.meituan.ssologin.view.widget.LoginEditText;

/**
 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements OtpView {
    private LoginEditText newPasswordEdit;
    private LoginEditText newPasswordAgainEdit;
    private Button doneButton;
    private CoordinatorLayout rootLayout;
    /**
     * True while the keyboard is judged open. It is set even when the computed shift is zero, so
     * the layout is not shifted again on later layout passes and restoreLayout runs only once per
     * close.
     */
    private boolean layoutShifted = false;
    private String account;
    private DialogHelper loadingDialog;
    private PasswordResetPresenter passwordPresenter;
    private TextView backButton;
    private TextView feedbackButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_reset_password);
         // Read once here and reused for the reset request and for the return to JTLoginActivity;
         // it is null if the launcher did not supply the extra.
         account = getIntent().getStringExtra("intent_key_account");
        loadingDialog = new DialogHelper(this);
        passwordPresenter = new PasswordResetPresenter(this);
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        rootLayout = findViewById(AppResources.Id.mRootLayout);
        backButton = findViewById(AppResources.Id.mBackBtn);
        doneButton = findViewById(AppResources.Id.mDoneBtn);
        newPasswordAgainEdit = findViewById(AppResources.Id.mNewPassAgainEdit);
        newPasswordEdit = findViewById(AppResources.Id.mNewPassEdit);
        feedbackButton=findViewById(AppResources.Id.reset_feed_back_btn);
        // The feedback entry is hidden only when a client config exists and reports no extra
        // entries; with no config at all it stays visible.
        if (SsoManager.instance.getClientConfig()!=null&&!SsoManager.instance.getClientConfig().hasExtraEntries()) {
                feedbackButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No comparison of the two entries happens here; both values and the account go
                // straight to the presenter.
                passwordPresenter.resetPassword(ResetPasswordActivity.this,account,newPasswordEdit.getText(),newPasswordAgainEdit.getText());
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoUtils.openFeedback(ResetPasswordActivity.this,loadingDialog);
            }
        });
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The visible frame excludes the area covered by the keyboard, so its bottom edge
                // marks where the usable window ends.
                final Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();

                // The keyboard counts as shown only when the hidden strip is taller than a third
                // of the root height, e.g. 640 px for a 1920 px root.
                int screenThird = screenHeight / 3;

                // 宽高计算
                int doneButtonBottom = (int) (doneButton.getBottom() + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));

                // Example: root 1920, r.bottom 1100 gives 820 hidden px, which is above 640, so
                // the keyboard branch runs.
                int enablePanelHeight = screenHeight - r.bottom;

                if (enablePanelHeight > screenThird) {//键盘弹出
                    if (!layoutShifted) {
                        int bottomMargin = 0;
                        // Example at density 3: button bottom 1200 plus 16dp (48 px) gives 1248.
                        // With r.bottom 1100 the margin is -(1248 - 1100 + 48) = -196, moving the
                        // layout up 196 px. When the button already ends above r.bottom, the
                        // margin stays 0.
                        if(r.bottom < doneButtonBottom) {
                            //移动
                            bottomMargin =
                                    (int) -(doneButtonBottom - r.bottom + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));
                        }
                        layoutShifted = true;

                        translateLayout(bottomMargin);
                    }
                } else {
                    // Only the first layout pass after the keyboard hides restores the position.
                    if(layoutShifted) {
                        layoutShifted = false;
                        restoreLayout();
                    }
                }
            }
        });
        newPasswordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are re-checked on every change to either one. This keeps the button
                // disabled until both are non-empty.
                doneButton.setEnabled(!TextUtils.isEmpty(newPasswordEdit.getText()) && !TextUtils.isEmpty(newPasswordAgainEdit.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordAgainEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the first field's watcher, so the check does not depend on which
                // field was edited last.
                doneButton.setEnabled(!TextUtils.isEmpty(newPasswordEdit.getText().toString()) && !TextUtils.isEmpty(newPasswordAgainEdit.getText().toString()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void restoreLayout() {
        // Animating translationY back to 0 undoes any shift. It is harmless when translateLayout
        // skipped its animation.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0);
        moveAnimator.setDuration(200);
        moveAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.start();
    }

    private void translateLayout(int top) {
        // A zero offset means the button was not covered, so no animation is started.
        if(top == 0) {
            return;
        }

        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", top);
        moveAnimator.setDuration(200);
        moveAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.start();
    }

    @Override
    public void resetInput() {
        Toast.makeText(this,"重置密码成功",Toast.LENGTH_SHORT).show();
        SsoUtils.log(this,"resetPasswordSuccess 重置密码成功");
        // The "back_from_reset_password" marker and the account go to the login screen, then this
        // page closes.
        JTLoginActivity.startWithBackFrom(this, "back_from_reset_password", account);
        finish();
    }

    @Override
    public void showTip(String errMsg) {
        SsoUtils.log(this,"resetPasswordFailed 重置密码失败 失败原因"+errMsg);
        Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCodeError(String errMsg) {
        SsoUtils.log(this,"onCaptchaInvalid 重置密码失败 验证码过期 失败原因"+ errMsg);
        Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
        // Unlike showTip, which leaves the user on the page to retry, this error closes the screen
        // after the toast.
        finish();
    }

    @Override
    public void onStart2() {
        // onStart2 and onFinish bracket the presenter's request with the loading dialog.
        loadingDialog.show("请稍候");
    }

    @Override
    public void onFinish() {
        loadingDialog.hideLoading();
    }

    @Override
    public void onCancel3() {
        Toast.makeText(this, AppResources.Strings.degraded_info, Toast.LENGTH_SHORT).show();
        // The degraded path starts the degraded login but does not finish this activity.
        JTLoginActivity.startDegradedLogin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed with the activity so it does not outlive its window.
        loadingDialog.dismiss();
    }
}
