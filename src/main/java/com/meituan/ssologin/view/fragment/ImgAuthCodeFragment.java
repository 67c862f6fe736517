/*
 * Shows a dialog where the user types the characters from a captcha image fetched for an account,
 * sends them for verification as soon as four are entered, and reports confirm or cancel through a
 * DialogHelper.CaptchaCallback. The factory methods store the account and the from value in a
 * Bundle, and onCreate reads them back to build the CaptchaPresenter. onViewCreated fetches the
 * first image and then wires the listeners. Input changes call presenter.verifyCaptcha, and the
 * CaptchaView and progress callbacks implemented here update the image, the check or error icon,
 * the error text and the confirm button. Icons, error text and progress bar are shown and hidden
 * through alpha, not visibility, so they keep their layout space.
 */
package com.meituan.ssologin.view.fragment;

import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meituan.ssologin.R;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.presenter.CaptchaPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.login.CaptchaView;

public class ImgAuthCodeFragment extends DialogFragment implements CaptchaView {
    /**
     * Values for the from argument; DEFAULT_FROM is also what the from field keeps when the
     * arguments carry no from key.
     */
    public static int DEFAULT_FROM = 0;
    public static int FROM_LOGIN = 1;
    /**
     * Bundle keys shared by the factory methods and onCreate; renaming one side alone makes
     * onCreate miss the value.
     */
    private static String accountKey = "key_account";
    private static String fromKey = "key_from";
    /**
     * Receives onConfirm and onCancel; it may be null, and each use here checks for that.
     */
    public DialogHelper.CaptchaCallback callback;
    /**
     * Built in onCreate, so it exists before onViewCreated asks it for the first image.
     */
    private CaptchaPresenter presenter;
    private EditText codeInput;
    private TextView confirmButton;
    private TextView errorText;
    private ImageView captchaImage;
    private ImageView doneImage;
    private ProgressBar progressBar;
    /**
     * Replaced in onCreate; it becomes null if the arguments hold no account key, a case the
     * isEmpty check in submitCode also covers.
     */
    private String account = "";
    private int from = DEFAULT_FROM;

    public static ImgAuthCodeFragment newInstance(String account, int from) {
        Bundle args = new Bundle();
        args.putString(accountKey, account);
        args.putInt(fromKey, from);

        ImgAuthCodeFragment dialog = new ImgAuthCodeFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Produces the same arguments as newInstance(account, DEFAULT_FROM).
     */
    public static ImgAuthCodeFragment newInstanceForAccount(String account) {
        Bundle args = new Bundle();
        args.putString(accountKey, account);
        args.putInt(fromKey, DEFAULT_FROM);

        ImgAuthCodeFragment dialog = new ImgAuthCodeFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(DialogHelper.CaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has effect because it runs before the dialog itself is built; it removes the title and
        // applies a light minimum-width dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.account = bundle.getString(accountKey);
            if (bundle.containsKey(fromKey)) {
                this.from = bundle.getInt(fromKey);
            }
        }
        // from is read above this line so the presenter receives the passed value rather than the
        // default.
        presenter = new CaptchaPresenter(this, from);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.img_auth_code_dialog, container, false);
        this.codeInput = root.findViewById(R.id.mEdit);
        this.confirmButton = root.findViewById(R.id.mConfirmBtn);
        this.captchaImage = root.findViewById(R.id.mCodeImg);
        this.doneImage = root.findViewById(R.id.mDoneImg);
        this.errorText = root.findViewById(R.id.mErrorText);
        this.progressBar = root.findViewById(R.id.mCodeProgress);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshCaptcha();
        bindListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the input so a dialog shown again starts empty; the watcher sees empty text and
        // leaves the icons, error text and button as they were.
        this.codeInput.setText("");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SsoUtils.log(this, "取消输入图形验证码了");
        // Runs when the dialog is cancelled, not when the confirm button closes it with
        // dismissAllowingStateLoss, so these two paths report either onCancel or onConfirm.
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    private void bindListeners() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback hears onConfirm before the dialog closes; dismissAllowingStateLoss
                // avoids the exception a plain dismiss throws after the state has been saved.
                if (callback != null) {
                    callback.onConfirm();
                }
                ImgAuthCodeFragment.this.dismissAllowingStateLoss();
            }
        });
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text changes nothing. Any length other than four hides the error text and
                // icon and disables confirm: typing "a1b" hides them, the fourth character sends
                // "a1b2" for verification, and a fifth character disables confirm again.
                if (!TextUtils.isEmpty(s)) {
                    // the code is verified as soon as four characters are entered
                    if (s.length() == 4) {
                        submitCode();
                    } else {
                        errorText.setAlpha(0.0f);
                        doneImage.setAlpha(0.0f);
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the image requests a new one, which is also how the user retries after
        // showCaptchaError.
        this.captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
    }

    private void submitCode() {
        String imgCode = this.codeInput.getText().toString();
        // With no account, no request is made and the user sees nothing; only a log line is
        // written.
        if (!TextUtils.isEmpty(account)) {
            requestVerify(
                    account,
                    AppInfo.getInstance().getDeviceId(), imgCode);
        } else {
            SsoUtils.log(this, "misMobileEmail为空，无法验证图形验证码");
        }
    }

    private void refreshCaptcha() {
        // Skipped while detached, because the captcha parameters are built from the activity.
        if (getActivity() != null) {
            presenter.fetchCaptcha(SsoUtils.getCaptchaParam(getActivity()));
        }
    }

    private void requestVerify(String userAccount, String deviceId, String imgCode) {
        presenter.verifyCaptcha(getActivity(), userAccount, deviceId, imgCode);
    }

    @Override
    public void enableConfirm() {
        // Marks an accepted code: confirm becomes usable and the icon turns to a check, which
        // becomes visible through the alpha animation in onFinish.
        confirmButton.setEnabled(true);
        doneImage.setImageResource(R.drawable.ic_done_24dp);
    }

    @Override
    public void showErrorText(String errorExtra) {
        // Marks a rejected code: confirm is disabled, the icon turns red, and alpha 1 makes the
        // message visible.
        confirmButton.setEnabled(false);
        doneImage.setImageResource(R.drawable.ic_error_red_24dp);
        errorText.setText(errorExtra);
        errorText.setAlpha(1.0f);
    }

    @Override
    public void onStart2() {
        // With a single value, ofFloat animates from the bar's current alpha to 1 over 300 ms, so
        // a repeated start does not jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onFinish() {
        // Fades the progress bar out and fades doneImage in, showing whichever icon enableConfirm
        // or an error method last set.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 0f);
        animator.setDuration(300);
        animator.start();

        ObjectAnimator anim = ObjectAnimator.ofFloat(doneImage, "alpha", 1f);
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public void onCancel3() {
        // Acts only while attached: it shows a toast, starts JTLoginActivity.startDegradedLogin
        // and closes this dialog; when detached, nothing happens.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.degraded_info, Toast.LENGTH_SHORT).show();
            JTLoginActivity.startDegradedLogin(getActivity());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void showCaptchaImage(String captchaImageBase64) {
        if (getActivity() != null) {
            // Base64.decode turns the string into image bytes for Glide, and malformed Base64
            // throws IllegalArgumentException here, before Glide's error drawable can apply. The
            // placeholder shows while the image loads, and dontAnimate skips the crossfade.
            Glide.with(getActivity())
                    .load(Base64.decode(captchaImageBase64, Base64.DEFAULT))
                    .placeholder(R.drawable.img_auth_code_default_bg)
                    .dontAnimate()
                    .error(R.drawable.ic_default_avatar)
                    .into(captchaImage);
        }
    }

    @Override
    public void showCaptchaError(String errorExtra) {
        // The replacement drawable sits in the tappable captchaImage, so a tap fetches again; the
        // toast needs an attached activity.
        captchaImage.setImageResource(R.drawable.re_get_captcha);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), errorExtra, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorAndRefresh(String errorExtra) {
        confirmButton.setEnabled(false);
        doneImage.setImageResource(R.drawable.ic_error_red_24dp);
        errorText.setText(errorExtra);
        errorText.setAlpha(1.0f);
        // Does the same as showErrorText, then requests a fresh image; the typed text is not
        // cleared here.
        refreshCaptcha();
    }
}
