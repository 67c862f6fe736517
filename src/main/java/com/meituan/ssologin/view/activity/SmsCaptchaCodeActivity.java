/*
 * Drives an SMS verification-code screen that sends a code to a phone number taken from the
 * launching intent, runs a resend countdown, and submits the typed code through a VerifyPresenter.
 * The presenter reports back through the VerifyView callbacks below, which update the status text,
 * restart the countdown, show image-captcha fragments, dialogs and toasts, or forward to the next
 * login screen. The time of the last send is kept in SsoPrefs so that reopening the page within
 * the interval resumes the countdown instead of sending again. Views must be bound before any send
 * or countdown starts, because presenter callbacks and the countdown write to those views.
 */
package com.meituan.ssologin.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.AppResources.Colors;
import com.meituan.ssologin.AppResources.Ids;
import com.meituan.ssologin.AppResources.Layout;
import com.meituan.ssologin.AppResources.Strings;
import com.meituan.ssologin.AppResources.Style;
import com.meituan.ssologin.LoginConfig;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.PageEventReporter;
import com.meituan.ssologin.util.login.ForgetPasswordLauncher;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.presenter.VerifyPresenter;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.VerifyView;
import com.meituan.ssologin.view.widget.AuthCodeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 短信验证码校验页面
 */
public class SmsCaptchaCodeActivity extends BaseActivity implements VerifyView{

    /**
     * Intent extra keys read in onCreate; callers must put the phone number, country code, account
     * and integer source type under these names.
     */
    public static String KEY_PHONE_NUMBER = "key_phone_number";
    public static String KEY_ACCOUNT = "key_account";
    public static String KEY_FROM = "key_from";
    public static String KEY_COUNTRY_CODE = "intent_key_country_code";

    /**
     * Preference key holding the epoch milliseconds of the last successful send; 0 means no
     * throttling applies, since the elapsed time then far exceeds the interval.
     */
    public static String SP_KEY_SEND_CAPTCHA_TIME = "sp_key_send_captcha_time";

    private TextView phoneText;
    private Button resendButton;
    private TextView backView;
    private TextView feedbackView;
    private TextView authFailView;
    private AuthCodeView authCodeView;

    private boolean voiceCodeSent;

    /**
     * Resend interval in seconds, used both for the throttle check in onCreate and as the full
     * countdown length.
     */
    public static long CAPTCHA_INTERVAL = 60;
    /**
     * Number of ticks the next countdown runs; lowered in onCreate when resuming, and put back to
     * CAPTCHA_INTERVAL when a countdown ends.
     */
    private long countdownSeconds = CAPTCHA_INTERVAL;
    private String phoneNumber;
    private DialogHelper loadingDialog;
    private VerifyPresenter smsPresenter;
    private int fromType;
    private String account;
    /**
     * Subscription of the running countdown, saved from the onSubscribe callback so it can be
     * disposed when the count reaches zero or the page is destroyed.
     */
    private Disposable disposable;
    private String countryCode;
    private AuthFirstController twoStepAuthHelper;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_sms_captcha);
        phoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        countryCode = getIntent().getStringExtra(KEY_COUNTRY_CODE);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        fromType = getIntent().getIntExtra(KEY_FROM, 0);
        loadingDialog = new DialogHelper(this);
        smsPresenter = new VerifyPresenter(this, fromType);
        twoStepAuthHelper = new AuthFirstController(this);
        // Views are bound before sending, since bindViews may already call the presenter and
        // startCountdown writes to resendButton.
        bindViews();
        // Source type 4 always sends right away and never reads or writes the stored send time.
        if (fromType == 4) {
            smsPresenter.sendLoginSmsCode(this, countryCode + "-" + phoneNumber, account,
                    SsoUtils.getRiskContext(this));
        } else {
            // 距上次发送不足60秒时继续倒计时，否则重新发送
            long lastCaptchaSendTime = SsoPrefs.getInstance().getLong(SP_KEY_SEND_CAPTCHA_TIME, 0);
            // Elapsed whole seconds since the stored send, clamped at 0 if the clock is behind the
            // stored value. Example: sent 45 s ago gives 45, so countdownSeconds becomes 15 and no
            // new code is sent; a stored 0 gives a huge value and triggers a send.
            long passedTime = Math.max(0, (System.currentTimeMillis() - lastCaptchaSendTime) / 1000);
            if (passedTime >= CAPTCHA_INTERVAL) {
                smsPresenter.sendLoginSmsCode(this, countryCode + "-" + phoneNumber, account,
                        SsoUtils.getRiskContext(this));
            } else {
                this.countdownSeconds = CAPTCHA_INTERVAL - passedTime;
                startCountdown();
            }
        }
        setListeners();
    }

    @Override public void showTip(String msg) {
        // Confirm dialog whose second button opens the forget-password flow for this account; the
        // cancel button does nothing beyond closing.
        loadingDialog.showConfirm(msg, new DialogHelper.CaptchaCallback() {
            @Override public void onConfirm() {
                ForgetPasswordLauncher.openForgetPassword(SmsCaptchaCodeActivity.this, account, 2, null);
            }

            @Override public void onCancel() {

            }
        }, "取消", "修改密码");

    }

    /**
     * Shows the degraded-mode toast and hands off to the degraded login entry of JTLoginActivity.
     */
    @Override public void onCancel3() {
        Toast.makeText(SmsCaptchaCodeActivity.this, Strings.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.startDegradedLogin(this);
    }

    private void showVoiceCodeDialog() {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(this, Style.sso_common_alert_dialog_style);
        builder.setTitle(Strings.voice_code);
        builder.setMessage(Strings.get_sms_code_warning);
        builder.setPositiveButton(Strings.ok_answer_now, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Requests a voice call carrying the code and clears any partly typed digits; the
                // negative button has an empty handler, so the dialog just closes.
                smsPresenter.sendVoiceCode(phoneNumber, countryCode, 0, null, SsoUtils.getRiskContext(
                        SmsCaptchaCodeActivity.this));
                authCodeView.clearInput();
            }
        });
        builder.setNegativeButton(Strings.cancel_answer_now, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showSendWayDialog() {
        PageEventReporter.reportEvent(SmsCaptchaCodeActivity.this, "b_oa_d7tfv13j_mc", "c_oa_rcf6zu9t", null);
        List<String> labels = new ArrayList<>();
        labels.add(getString(Strings.re_get_sms_code));
        labels.add(getString(Strings.answer_voice_get_sms_code));
        // The item index is tied to the order of labels above: 0 resends a text message through
        // sendSelectSmsCode, 1 opens the voice-call confirmation.
        loadingDialog.showChoiceDialog(getString(Strings.get_sms_code_way), labels, new DialogHelper.FeedbackListCallback() {
            @Override public void onItemSelected(int which) {
                loadingDialog.dismiss();
                if (which == 0) {
                    PageEventReporter.reportEvent(SmsCaptchaCodeActivity.this, "b_oa_dgr499nf_mc", "c_oa_rcf6zu9t", null);
                    authCodeView.clearInput();
                    smsPresenter.sendSelectSmsCode(phoneNumber, countryCode,
                            SsoUtils.getRiskContext(SmsCaptchaCodeActivity.this));
                } else if (which == 1) {
                    PageEventReporter.reportEvent(SmsCaptchaCodeActivity.this, "b_oa_099rn8mb_mc", "c_oa_rcf6zu9t", null);
                    showVoiceCodeDialog();
                }
            }
        });
    }

    private void showHelpOptions() {
        // When assisted verification is active, builds a list whose first entry is the assist
        // option and whose remaining entries come from the configured assist accounts.
        if (smsPresenter.isAssistedActive()) {
            final List<CharSequence> labels = new ArrayList<>();
            final List<String> urls = new ArrayList<>();
            labels.add(new SpannableStringBuilder("    " + getString(Strings.assist_help)));
            // Empty placeholder keeps urls aligned with labels, so urls.get(which) matches the
            // tapped label; with two configured accounts, items 1 and 2 open their own URLs.
            urls.add("");

            Map<String, String> assistAccounts = LoginConfig.getConfig().getAssistAccounts();
            if (assistAccounts != null && assistAccounts.size() > 0) {
                for (Map.Entry<String, String> entry : assistAccounts.entrySet()) {
                    labels.add(new SpannableStringBuilder("    " + entry.getKey()));
                    urls.add(entry.getValue());
                }
            }
            loadingDialog.showFeedbackList(labels, new DialogHelper.FeedbackListCallback() {
                @Override public void onItemSelected(int which) {
                    loadingDialog.dismiss();
                    if (which == 0) {
                        // Item 0 starts the assist check with false as its second argument, unlike
                        // the call from bindViews, which passes true.
                        smsPresenter.checkAssisted(account, false);
                    } else {
                        CommonWebViewActivity.start(SmsCaptchaCodeActivity.this, urls.get(which));
                    }
                }
            });
        } else {
            // Without active assistance, the shared assist dialog is shown instead of the list.
            SsoUtils.showAssistDialog(this, loadingDialog);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 returning RESULT_OK continues with assisted login; any other
        // result is ignored here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            SsoUtils.log(this, "同事辅助验证成功");
            smsPresenter.loginAssisted(account, SsoUtils.getRiskContext(this));
        }
    }

    private void bindViews() {
        authFailView = findViewById(Ids.auth_fail);
        backView = findViewById(Ids.mBackBtn);
        phoneText = findViewById(Ids.mPhoneText);
        resendButton = findViewById(Ids.mTimerText);
        feedbackView = findViewById(Ids.mFeedbackBtn);
        authCodeView = findViewById(Ids.mAuthCodeView);
        // Initial status text; setButtonEnabled or showHint3 replace it once the send outcome is
        // known.
        phoneText.setText("正在发送验证码至 +" + countryCode + "-" + phoneNumber);
        // Source type 2 shows the auth-failure link, hides the feedback link and starts an assist
        // check at once.
        if (fromType == 2) {
            authFailView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.GONE);
            smsPresenter.checkAssisted(account, true);
        } else {
            feedbackView.setVisibility(View.VISIBLE);
            // The feedback link stays visible when no config is loaded, and is hidden only when a
            // config exists with no extra entries.
            if (LoginConfig.getConfig() != null && !LoginConfig.getConfig().hasExtraEntries()) {
                feedbackView.setVisibility(View.GONE);
            }
            authFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables resend and ticks once per second starting immediately, with results observed on the
     * main thread. Tick n shows countdownSeconds - n; for a full 60 s run, tick 0 shows 60, tick
     * 59 shows 1, and tick 60 re-enables the button, resets countdownSeconds to 60 and disposes
     * the subscription.
     */
    private void startCountdown() {
        this.disableResendButton();
        Observable<Long> observable = Observable.interval(0, 1, TimeUnit.SECONDS);
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
            @Override public void accept(Long aLong) throws Exception {
                if (aLong != countdownSeconds) {
                    resendButton.setText(countdownSeconds - aLong + "秒后重新获取");
                } else {
                    enableResendButton();
                    countdownSeconds = CAPTCHA_INTERVAL;
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }, new Action() {
            @Override public void run() throws Exception {
            }
        }, new Consumer<Disposable>() {
            @Override public void accept(Disposable disposable) throws Exception {
                // Saves the subscription as soon as it starts, before the first tick, so later
                // code can dispose it.
                SmsCaptchaCodeActivity.this.disposable = disposable;
            }
        });
    }

    /**
     * Restores the resend label and re-enables the button, after a countdown ends or a send fails.
     */
    private void enableResendButton() {
        this.resendButton.setText(getString(Strings.re_get));
        this.resendButton.setEnabled(true);
    }

    private void disableResendButton() {
        this.resendButton.setEnabled(false);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the helper dialog and stops the countdown so ticks no longer reach this page's
     * views after it is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void setListeners() {
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpOptions();
            }
        });

        authFailView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showHelpOptions();
            }
        });

        // The code view calls back once the code has been fully entered, which submits it at once
        // without a separate confirm button.
        authCodeView.setOnCodeInputDown(new AuthCodeView.OnCodeInputListener() {
            @Override
            public void onInput(String authCode) {
                verifyAuthCode(authCode);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendWayDialog();
                // Input is cleared whenever the resend choice dialog opens, whichever option is
                // picked later.
                authCodeView.clearInput();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * verify auth code;
     */
    private void verifyAuthCode(String authCode) {
        // Source types 1 to 4 verify the code through verifyLoginSmsCode, type 0 logs in directly
        // through loginBySms, and any other value sends nothing. voiceCodeSent tells the presenter
        // whether the last delivery was a voice call; the number is sent as country code, dash,
        // then number, such as 86-5550100.
        switch (fromType) {
            case 1:
                smsPresenter.verifyLoginSmsCode(this, voiceCodeSent, account, countryCode + "-" + phoneNumber,
                        authCode, SsoUtils.getRiskContext(this));
                break;
            case 2:
                smsPresenter.verifyLoginSmsCode(this, voiceCodeSent, account, countryCode + "-" + phoneNumber,
                        authCode, SsoUtils.getRiskContext(this));
                break;
            case 0:
                smsPresenter.loginBySms(account, countryCode + "-" + phoneNumber, authCode, voiceCodeSent,
                        SsoUtils.getRiskContext(this));
                break;
            case 3:
                smsPresenter.verifyLoginSmsCode(this, voiceCodeSent, account, countryCode + "-" + phoneNumber,
                        authCode, SsoUtils.getRiskContext(this));
                break;
            case 4:
                smsPresenter.verifyLoginSmsCode(this, voiceCodeSent, account, countryCode + "-" + phoneNumber,
                        authCode, SsoUtils.getRiskContext(this));
            default:
                break;
        }
    }

    @Override public void showHint(@NonNull String msg) {
        SsoUtils.log(this, "输入图形验证码获得警告 " + msg);
        // Colours the whole message; SPAN_INCLUSIVE_EXCLUSIVE covers index 0 up to msg.length().
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(Colors.color_333333)), 0, msg.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(Strings.sso_know), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                authCodeView.clearInput();
            }
        });
        // The dismiss listener also clears input when the dialog closes by back press or outside
        // touch, not only through the button.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                authCodeView.clearInput();
            }
        });
        builder.show();
    }

    @Override public void showWarning(@NonNull String msg) {
        SsoUtils.log(this, "图形验证码页面  账号已被锁定 " + msg);
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(Colors.color_333333)), 0, msg.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableString);
        // The positive button dials the support line through SsoUtils.dialPhone; both buttons
        // close the dialog, and the dismiss listener clears input.
        builder.setPositiveButton(getString(Strings.call_6000), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SsoUtils.dialPhone(SmsCaptchaCodeActivity.this);
            }
        });
        builder.setNegativeButton(getString(Strings.sso_ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                authCodeView.clearInput();
            }
        });
        builder.show();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Called after a successful send; true means the code went out as a voice call, and the
        // flag is later passed along with every verification.
        this.voiceCodeSent = enabled;
        if (enabled) {
            SsoUtils.log(this, "语音短信验证码拨打成功");
            phoneText.setText("已拨打 +" + countryCode + "-" + phoneNumber + "告知验证码，请注意接听");
        } else {
            SsoUtils.log(this, "发送短信验证码成功");
            phoneText.setText("验证码已发送至 +" + countryCode + "-" + phoneNumber);
        }
        // Records the send time for the throttle in onCreate, except for source type 4, then
        // restarts the full countdown.
        if (fromType != 4) {
            SsoPrefs.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, System.currentTimeMillis());
        }
        startCountdown();
    }

    @Override
    public void showHint3(String msg) {
        // Send failure: shows the message only if non-empty, marks the status as failed and
        // enables resend at once so the user can retry without waiting.
        SsoUtils.log(this, "发送短信验证码失败 失败原因{" + msg + "}");
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        phoneText.setText("验证码发送失败");
        this.enableResendButton();
    }

    @Override
    public void showLoading() {
        // Clears input, hides the keyboard and opens ResetPasswordActivity with the account; this
        // page is not finished, so going back returns here.
        SsoUtils.log(this, "跳转到重置密码");
        authCodeView.clearInput();

        // hide keyboard
        SsoUtils.hideKeyboard(this);
        Intent intent = new Intent(SmsCaptchaCodeActivity.this, ResetPasswordActivity.class);
        intent.putExtra("intent_key_account", account);
        startActivity(intent);
    }

    @Override
    public void showInputError(String msg) {
        // Verification failure: shows the toast only for a non-empty message and clears the digits
        // for a new attempt.
        SsoUtils.log(this, "校验短信验证码失败 失败原因{" + msg + "}");
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        authCodeView.clearInput();
    }

    @Override public void onStart2() {
        loadingDialog.showLoading("请稍候");
    }

    @Override
    public void onFinish() {
        // Hides the loading dialog, then raises the keyboard on the code view after 500 ms; any
        // exception from showKeyboard is swallowed so it cannot crash the page.
        loadingDialog.hideLoading();
        authCodeView.postDelayed(new Runnable() {
            @Override public void run() {
                try {
                    authCodeView.showKeyboard();
                } catch (Exception e) {
                }
            }
        }, 500);
    }

    @Override
    public void hideLoading() {
        // The send was refused until an image captcha is passed: resend is enabled, and an
        // image-captcha fragment opens; source types 1 and 3 use the login variant and every other
        // type uses the account variant.
        SsoUtils.log(this, "发送短信验证码需要校验图形验证码");
        this.enableResendButton();
        ImgAuthCodeFragment imgCodeFragment;
        if (fromType == 1 || fromType == 3) {
            imgCodeFragment = ImgAuthCodeFragment.newInstance(account, ImgAuthCodeFragment.FROM_LOGIN);
        } else {
            imgCodeFragment = ImgAuthCodeFragment.newInstanceForAccount(account);
        }
        imgCodeFragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override public void onConfirm() {
                // After the image captcha is confirmed, the same SMS send is retried; cancelling
                // does nothing.
                smsPresenter.sendLoginSmsCode(SmsCaptchaCodeActivity.this, countryCode + "-" + phoneNumber, account,
                        SsoUtils.getRiskContext(SmsCaptchaCodeActivity.this));
            }

            @Override public void onCancel() {
            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the activity state was
        // saved, at the risk of it being dropped on restore.
        getFragmentManager().beginTransaction()
                .add(imgCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    /**
     * Opens the same image-captcha fragment, but on confirm it re-submits verification with the
     * code still held in authCodeView instead of sending a new code.
     */
    @Override public void clearInput() {
        ImgAuthCodeFragment imgCodeFragment;
        if (fromType == 1 || fromType == 3) {
            imgCodeFragment = ImgAuthCodeFragment.newInstance(account, ImgAuthCodeFragment.FROM_LOGIN);
        } else {
            imgCodeFragment = ImgAuthCodeFragment.newInstanceForAccount(account);
        }
        imgCodeFragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override public void onConfirm() {
                smsPresenter.verifyLoginSmsCode(SmsCaptchaCodeActivity.this, voiceCodeSent, account,
                        countryCode + "-" + phoneNumber, authCodeView.getAuthCode(), SsoUtils.getRiskContext(
                                SmsCaptchaCodeActivity.this));
            }

            @Override public void onCancel() {
            }
        });
        getFragmentManager().beginTransaction()
                .add(imgCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void showNotice(String captchaImg) {
        // Opens the given URL in the shared web view page.
        CommonWebViewActivity.startWithBaseUrl(this, captchaImg);
    }

    @Override
    public void showCaptchaHint(String hint) {
        // Opens the web view for a result; onActivityResult reacts only to request code 101 with
        // RESULT_OK.
        CommonWebViewActivity.startForResult101(this, hint);
    }

    /**
     * Only the message is shown; resultCode is ignored.
     */
    @Override public void showError(int resultCode, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override public void onLoginSuccess(LoginResponse response) {
        SsoUtils.log(this, "短信验证码登录成功");
        // reset captcha time
        SsoPrefs.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0);
        authCodeView.clearInput();
        // hide keyboard
        SsoUtils.hideKeyboard(this);
        try {
            // Packs seven login fields from the response into a JSON string for the next screen;
            // any exception while building it or launching is only printed, leaving the user on
            // this page.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", response.getData().getSsoid());
            jsonObject.put("tgc", response.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", response.getData().getTgcCookieName());
            jsonObject.put("account", response.getData().getAccount());
            jsonObject.put("firstLoginType", response.getData().getFirstLoginType());
            jsonObject.put("ssoIdExpireTime", response.getData().getSsoIdExpireTime());
            // Source type 4 moves to DeviceTrustSuccessActivity and keeps this page open; every
            // other type launches the login result and finishes this page.
            if (fromType == 4) {
                DeviceTrustSuccessActivity.start(this, jsonObject.toString());
            } else {
                LoginLauncher.launch(this, jsonObject.toString());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void showAlert(String errorText) {
        SsoUtils.log(this, "短信验证码登录失败" + errorText);
        if (!TextUtils.isEmpty(errorText)) {
            Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
        }
        authCodeView.clearInput();
    }

    @Override public void onFactorsRequired(List<String> userProfile, List<AuthFactor> authFactorList) {
        SsoUtils.log(this, "登录流程走完，但是需要二次认证");

        // reset captcha time
        SsoPrefs.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0);

        authCodeView.clearInput();

        // Two-step auth runs in place through AuthFirstController only when a config is loaded,
        // assisted mode is enabled and at least one factor was returned; a loading dialog is shown
        // first. Otherwise AuthActivity opens with the profile and factor lists passed as
        // ArrayList.
        if (LoginConfig.getConfig() != null && LoginConfig.getConfig().isAssistedEnabled()
                && authFactorList != null && authFactorList.size() > 0) {
            onStart2();
            twoStepAuthHelper.startAuth(countryCode, phoneNumber, account, authFactorList);
        } else {
            AuthActivity.start(SmsCaptchaCodeActivity.this, account,
                    (ArrayList<String>) userProfile, phoneNumber, countryCode, (ArrayList<AuthFactor>) authFactorList);
        }
    }

    @Override public void onResponseReceived(LoginResponse response) {
        // Treated the same as a successful login, so the same reset, JSON building and navigation
        // apply.
        onLoginSuccess(response);
    }

    @Override public void onCheckSuccess(LoginResponse response) {

    }
}
