/*
 * Drives the SMS code step of login. On creation it reads the phone, country code, account and
 * entry type from the intent. It then either asks the VerifyPresenter to send a code or resumes
 * the resend countdown from the send time stored in SsoPrefs. Entered codes go back to the
 * presenter through submitAuthCode, and the presenter answers through the VerifyView callbacks
 * below. Those callbacks update the phone text, restart the countdown, add image-captcha
 * fragments, open assist or web pages, or pass the login result on. The int from picks the send
 * call, the verify call and where a success leads; value 4 also never writes the stored send time.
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

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.LoginConfig;
import com.meituan.ssologin.presenter.VerifyPresenter;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeMoreAccount;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.PageEventReporter;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.login.ForgetPasswordLauncher;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.view.login.VerifyView;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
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
 * 短信验证码页面
 */
public class SmsCaptchaCodeActivity2 extends BaseActivity implements VerifyView {
  /**
   * Serves both as the minimum gap checked in onCreate before sending again and as the full length
   * of each countdown; it is a mutable static, so changing it affects every instance.
   */
  public static long resendIntervalSeconds = 60;
  /**
   * These keys name the intent extras read in onCreate; sendCaptchaTimeKey is instead the SsoPrefs
   * key holding the last send time in milliseconds, where 0 means no recent send.
   */
  public static String phoneNumberKey = "key_phone_number";
  public static String accountKey = "key_account";
  public static String fromKey = "key_from";
  public static String countryCodeKey = "intent_key_country_code";
  public static String sendCaptchaTimeKey = "sp_key_send_captcha_time";
  private TextView backButton; //退出按钮
  private TextView phoneText; //手机号展示
  private Button timerButton; //重新发送短信按钮
  private TextView feedbackButton; //用户反馈按钮
  private TextView authFailView; //认证失败按钮
  private AuthCodeView authCodeView; // 短信验证码输入框
  private DialogHelper dialogHelper; //对话框辅助
  /**
   * Shortened in onCreate when a countdown resumes, and reset to resendIntervalSeconds once a
   * countdown ends, so the next countdown runs the full interval.
   */
  private long countdownSeconds = resendIntervalSeconds; //获取验证码倒计时
  private Disposable disposable; // 倒计时订阅
  private String phoneNumber; //手机号
  private String account; //用户名
  private String countryCode; //国家代码
  private int from = 0; //入口
  private VerifyPresenter presenter; //对应逻辑处理入口
  private AuthFirstController authFactorHelper; //二次认证帮助类
  /**
   * Set by setButtonEnabled after each successful send and passed with every verify or login call,
   * so the server learns whether the last code was delivered by voice.
   */
  private boolean voiceCallPlaced = false; //语音验证码标识

  /**
   * @param message 提示信息，确认后跳转修改密码
   */
  @Override
  public void showTip(String message) {
    // A confirm opens the forget-password flow for the current account with the argument 2; a
    // cancel only closes the dialog.
    dialogHelper.showConfirmDialog(message, new DialogHelper.CaptchaCallback() {
      @Override
      public void onConfirm() {
        ForgetPasswordLauncher.openForgetPassword(SmsCaptchaCodeActivity2.this, account, 2, null);
      }

      @Override
      public void onCancel() {
      }
    }, "取消", "修改密码");
  }

  @Override
  public void onCancel3() {
    // Shows the degraded_info string and then starts the degraded login through JTLoginActivity;
    // this activity stays on the back stack.
    Toast.makeText(this, AppResources.Strings.degraded_info, Toast.LENGTH_SHORT).show();
    JTLoginActivity.startDegradedLogin(this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.Layout.activity_sms_captcha);
    phoneNumber = getIntent().getStringExtra(phoneNumberKey);
    countryCode = getIntent().getStringExtra(countryCodeKey);
    account = getIntent().getStringExtra(accountKey);
    from = getIntent().getIntExtra(fromKey, 0);
    dialogHelper = new DialogHelper(this);
    presenter = new VerifyPresenter(this, from);
    authFactorHelper = new AuthFirstController(this);
    // Views are bound before any send call so that presenter callbacks such as setButtonEnabled
    // find phoneText and timerButton already set.
    bindViews();
    //设备信任场景直接发送验证码
    if (from == 4) {
      // For from 4 no stored time is consulted, so every visit sends a new code at once.
      presenter.sendSelectSmsCode(phoneNumber, countryCode, SsoUtils.getRiskContext(this));
    } else {
      // 距上次发送已超过间隔则重新发送验证码
      long pastSeconds = Math.max(0, (System.currentTimeMillis() - SsoPrefs.getInstance().getLong(sendCaptchaTimeKey, 0L)) / 1000);
      if (pastSeconds >= resendIntervalSeconds) {
        if (LoginConfig.isSelectAccountMode()) {
          presenter.sendSelectSmsCode(phoneNumber, countryCode, SsoUtils.getRiskContext(this));
        } else {
          presenter.sendLoginSmsCode(this, countryCode + "-" + phoneNumber, account, SsoUtils.getRiskContext(this));
        }
      } else {
        // 如果上次获取验证码没有超过60秒，则倒计时重新获取
        countdownSeconds = resendIntervalSeconds - pastSeconds;
        startCountdown();
      }
    }
    // Listeners are attached after the first send request, and views were bound earlier, so no
    // click can arrive on an unbound view.
    bindListeners();
  }

  /**
   * 展示语音验证码风险弹窗
   */
  private void showVoiceCaptchaWarningDialog() {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, AppResources.Style.sso_common_alert_dialog_style);
    builder.setTitle(AppResources.Strings.voice_code);
    builder.setMessage(AppResources.Strings.get_sms_code_warning);
    builder.setPositiveButton(AppResources.Strings.ok_answer_now, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Requests the voice call with fixed arguments 0 and null. The entry box is cleared so a
        // half-typed SMS code is not submitted with the voice flag; the flag only changes when
        // setButtonEnabled reports success.
        presenter.sendVoiceCode(phoneNumber, countryCode, 0, null, SsoUtils.getRiskContext(SmsCaptchaCodeActivity2.this));
        authCodeView.clear();
      }
    });
    builder.setNegativeButton(AppResources.Strings.cancel_answer_now, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.show();
  }

  /**
   * 点击重新获取后展示的对话框
   */
  private void showResendOptions() {
    //重新获取点击埋点
    PageEventReporter.reportEvent(this, "b_oa_d7tfv13j_mc", "c_oa_rcf6zu9t", null);
    List<String> options = new ArrayList<>();
    options.add(getString(AppResources.Strings.re_get_sms_code));
    options.add(getString(AppResources.Strings.answer_voice_get_sms_code));
    // Option order matters: index 0 resends by SMS and index 1 opens the voice warning. Any other
    // index does nothing.
    dialogHelper.showTitledListDialog(getString(AppResources.Strings.get_sms_code_way), options, new DialogHelper.FeedbackListCallback() {
      @Override
      public void onItemSelected(int index) {
        dialogHelper.dismissDialog();
        if (index == 0) {
          PageEventReporter.reportEvent(SmsCaptchaCodeActivity2.this, "b_oa_dgr499nf_mc", "c_oa_rcf6zu9t", null);
          authCodeView.clear();
          // The resend always uses sendSelectSmsCode, whatever the login mode or entry; the
          // countdown restarts only once the presenter calls setButtonEnabled.
          presenter.sendSelectSmsCode(phoneNumber, countryCode, SsoUtils.getRiskContext(SmsCaptchaCodeActivity2.this));
        } else if (index == 1) {
          //语音列表点击埋点
          PageEventReporter.reportEvent(SmsCaptchaCodeActivity2.this, "b_oa_099rn8mb_mc", "c_oa_rcf6zu9t", null);
          showVoiceCaptchaWarningDialog();
        }
      }
    });
  }


  /**
   * 显示求助选项对话框
   */
  private void showAssistHelp() {
    // When the presenter reports assist as available, a list is built. Index 0 is the
    // colleague-assist entry, and each configured assist account adds one entry whose URL sits in
    // urls at index - 1. Otherwise the shared help dialog is shown.
    if (presenter.isAssistAvailable()) {
      List<CharSequence> lists = new ArrayList<>();
      final List<String> urls = new ArrayList<>();
      lists.add(new SpannableStringBuilder("    " + getString(AppResources.Strings.assist_help)));
      Map<String, String> assistAccounts = LoginConfig.getConfig().getAssistAccounts();
      if (assistAccounts != null && assistAccounts.size() > 0) {
        // Labels and URLs are added in the same loop, so both lists follow the map's iteration
        // order. With two accounts the dialog has three rows, and row 2 opens urls.get(1).
        for (Map.Entry<String, String> entry : assistAccounts.entrySet()) {
          lists.add(new SpannableStringBuilder("    " + entry.getKey()));
          urls.add(entry.getValue());
        }
      }
      dialogHelper.showListDialog(lists, new DialogHelper.FeedbackListCallback() {
        @Override
        public void onItemSelected(int index) {
          dialogHelper.dismissDialog();
          if (index == 0) {
            // Starts the assist check with false; bindViews makes the same call with true when
            // from is 2.
            presenter.checkAssisted(account, false);
          } else {
            CommonWebViewActivity.start(SmsCaptchaCodeActivity2.this, urls.get(index - 1));
          }
        }
      });
    } else {
      SsoUtils.showHelpDialog(this, dialogHelper);
    }
  }

  /**
   * 接受同事辅助认证返回结果
   *
   * @param requestCode 请求码
   * @param resultCode  返回码
   * @param data        返回数据
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result with request code 101 and RESULT_OK counts as a finished colleague assist;
    // that leads to an assisted login for the current account. Any other result is ignored here.
    if (requestCode == 101 && resultCode == RESULT_OK) {
      SsoUtils.log(this, "同事辅助验证成功");
      presenter.loginAssisted(account, SsoUtils.getRiskContext(this));
    }
  }

  /**
   * 绑定views
   */
  private void bindViews() {
    authFailView = (TextView) findViewById(AppResources.Id.auth_fail);
    backButton = (TextView) findViewById(AppResources.Id.mBackBtn);
    phoneText = (TextView) findViewById(AppResources.Id.mPhoneText);
    timerButton = (Button) findViewById(AppResources.Id.mTimerText);
    feedbackButton = (TextView) findViewById(AppResources.Id.mFeedbackBtn);
    authCodeView = (AuthCodeView) findViewById(AppResources.Id.mAuthCodeView);
    phoneText.setText("正在发送验证码至 +" + countryCode + "-" + phoneNumber);
    // Entry 2 shows the auth-failure link instead of the feedback link and checks assist state at
    // once. The other entries show feedback unless a loaded config reports no extra entries. A
    // null config leaves feedback visible.
    if (from == 2) {
      authFailView.setVisibility(View.VISIBLE);
      feedbackButton.setVisibility(View.GONE);
      presenter.checkAssisted(account, true);
    } else {
      feedbackButton.setVisibility(View.VISIBLE);
      if ((LoginConfig.getConfig() != null && !LoginConfig.getConfig().hasExtraEntries())) {
        feedbackButton.setVisibility(View.GONE);
      }
      authFailView.setVisibility(View.GONE);
    }
  }

  /**
   * 开始短信验证码倒计时
   */
  private void startCountdown() {
    disableResendButton();
    // Ticks 0, 1, 2 … each second on the main thread. Tick n shows countdownSeconds - n seconds
    // left. With 60, tick 0 shows 60 and tick 59 shows 1. Tick 60 re-enables the button and
    // disposes the stream.
    Observable.interval(0L, 1L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long count) throws Exception {
            if (count != countdownSeconds) {
              timerButton.setText((countdownSeconds - count) + "秒后重新获取");
            } else {
              enableResendButton();
              // Restores the full interval so a later countdown started from setButtonEnabled does
              // not reuse a shortened value from onCreate.
              countdownSeconds = resendIntervalSeconds;
              if (disposable != null) {
                disposable.dispose();
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
          }
        }, new Action() {
          @Override
          public void run() throws Exception {
          }
        }, new Consumer<Disposable>() {
          @Override
          public void accept(Disposable subscription) throws Exception {
            // The handle is stored on subscribe so the stream can be disposed both at the end of
            // the count and in onDestroy.
            disposable = subscription;
          }
        });
  }

  /**
   * 启用短信验证码重新发送按钮
   */
  private void enableResendButton() {
    // Enabling only happens at the end of a countdown, after a failed send, or when an image
    // captcha is required, so the user can ask again in each case.
    timerButton.setText(getString(AppResources.Strings.re_get));
    timerButton.setEnabled(true);
  }


  /**
   * 禁用短信验证码重新发送按钮
   */
  private void disableResendButton() {
    timerButton.setEnabled(false);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes any open dialog and stops the countdown, so no later tick touches views of a
    // destroyed activity.
    dialogHelper.dismissDialog();
    if (disposable != null) {
      disposable.dispose();
    }
  }

  /**
   * 按钮监听
   */
  private void bindListeners() {
    this.feedbackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAssistHelp();
      }
    });
    this.authFailView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAssistHelp();
      }
    });
    // The listener fires with the finished code, and submitting starts right away without any
    // button press.
    this.authCodeView.setOnCodeInputDown(new AuthCodeView.OnCodeInputDownListener() {
      @Override
      public void onCodeInputDown(String authCode) {
        submitAuthCode(authCode);
      }
    });
    this.timerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showResendOptions();
      }
    });
    this.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 短信验证码提交
   *
   * @param authCode 短信验证码
   */
  private void submitAuthCode(String authCode) {
    // Entry 0 logs in by SMS, using the select-account call in select-account mode and otherwise
    // the account plus "code-phone" form. Entries 1 to 4 verify the code with the presenter. Any
    // other from value submits nothing.
    switch (from) {
      case 0:
        if (LoginConfig.isSelectAccountMode()) {
          presenter.loginBySelectAccountSms(phoneNumber, countryCode, authCode, voiceCallPlaced, SsoUtils.getRiskContext(this));
        } else {
          presenter.loginBySms(account, countryCode + "-" + phoneNumber, authCode, voiceCallPlaced, SsoUtils.getRiskContext(this));
        }
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        presenter.verifyLoginSmsCode(this, voiceCallPlaced, account, countryCode + "-" + phoneNumber, authCode, SsoUtils.getRiskContext(this));
        break;
    }
  }


    @Override
    public void onLoginSuccess(LoginResponse body) {
        // getData() must be non-null here. Only a response that carries a multiple-account payload
        // leads anywhere, to account selection with its mobile, inter code and ticket; otherwise
        // the page stays as it is.
        NativeMoreAccount nativeMoreAccount = body.getData().getNativeMoreAccount();
        if (nativeMoreAccount != null) {
            SsoUtils.log(this, nativeMoreAccount.toString());
            SelectAccountActivity.start(this, nativeMoreAccount.getMobile(), nativeMoreAccount.getInterCode(), nativeMoreAccount.getMoreAccountTicket());
        }
    }

    @Override
    public void showHint(@NonNull String msg) {
    SsoUtils.log(this, "输入图形验证码获得警告 " + msg);
    SpannableString spannableString = new SpannableString(msg);
    // Colors the whole message (0 to its length) with color_333333 before it goes into the system
    // AlertDialog.
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.Color.color_333333)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(spannableString);
    builder.setPositiveButton(getString(AppResources.Strings.sso_know), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        authCodeView.clear();
      }
    });
    // The dismiss listener clears the entry however the dialog closes, including back or an
    // outside tap, not only through the button.
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        authCodeView.clear();
      }
    });
    builder.show();
  }

  @Override
  public void showWarning(@NonNull String msg) {
    SsoUtils.log(this, "图形验证码页面" + "  账号已被锁定 " + msg);
    SpannableString spannableString = new SpannableString(msg);
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.Color.color_333333)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(spannableString);
    // The positive button dials the service number through SsoUtils, and ignoring only closes the
    // dialog. Either way the dismiss listener clears the code.
    builder.setPositiveButton(getString(AppResources.Strings.call_6000), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SsoUtils.callServiceNumber(SmsCaptchaCodeActivity2.this);
      }
    });
    builder.setNegativeButton(getString(AppResources.Strings.sso_ignore), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        authCodeView.clear();
      }
    });
    builder.show();
  }


  @Override
  public void setButtonEnabled(boolean isFromVoice) {
    // Called once a send succeeds. It records whether delivery was by voice, shows where the code
    // went, and for entries other than 4 saves the send time that onCreate compares against. It
    // then starts a new countdown.
    voiceCallPlaced = isFromVoice;
    if (isFromVoice) {
      SsoUtils.log(this, "语音短信验证码拨打成功");
      phoneText.setText("已拨打 +" + countryCode + "-" + phoneNumber + "告知验证码，请注意接听");
    } else {
      SsoUtils.log(this, "发送短信验证码成功");
      phoneText.setText("验证码已发送至 +" + countryCode + "-" + phoneNumber);
    }
    if (from != 4) {
      SsoPrefs.getInstance().putLong(sendCaptchaTimeKey, System.currentTimeMillis());
    }
    startCountdown();
  }

  @Override
  public void showHint3(String errorMessage) {
    SsoUtils.log(this, "发送短信验证码失败 失败原因{" + errorMessage + "}");
    // An empty or null reason skips the toast, but the status text still changes and resend is
    // re-enabled at once, with no countdown.
    if (!TextUtils.isEmpty(errorMessage)) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
    phoneText.setText("验证码发送失败");
    enableResendButton();
  }

  @Override
  public void showInputError(String errorMessage) {
    SsoUtils.log(this, "校验短信验证码失败 失败原因{" + errorMessage + "}");
    if (!TextUtils.isEmpty(errorMessage)) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
    authCodeView.clear();
  }

  @Override
  public void clearInput() {
    SsoUtils.log(this, "跳转到重置密码");
    // Clears the entry and any loading shown through SsoUtils before opening ResetPasswordActivity
    // with the account under "intent_key_account". This page stays open beneath it.
    authCodeView.clear();
    SsoUtils.hideLoading(this);
    Intent intent = new Intent(this, ResetPasswordActivity.class);
    intent.putExtra("intent_key_account", account);
    startActivity(intent);
  }

  @Override
  public void onStart2() {
    dialogHelper.showProgress("请稍候");
  }

  @Override
  public void onFinish() {
    dialogHelper.dismissProgress();
    // The keyboard is shown 500 ms after the progress closes, and any exception from showKeyboard
    // is ignored.
    authCodeView.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          authCodeView.showKeyboard();
        } catch (Exception ignored) {
        }
      }
    }, 500);
  }

  @Override
  public void hideLoading() {
    // Re-enables resend first, then adds a headless image-captcha fragment. Entries 1 and 3 use
    // the login variant and the rest use the account variant. A confirmed captcha resends through
    // sendSelectSmsCode.
    SsoUtils.log(this, "发送短信验证码需要校验图形验证码");
    enableResendButton();
    ImgAuthCodeFragment imgfragment;
    if (from == 1 || from == 3) {
      imgfragment = ImgAuthCodeFragment.newInstance(account, ImgAuthCodeFragment.FROM_LOGIN);
    } else {
      imgfragment = ImgAuthCodeFragment.newInstanceForAccount(account);
    }
    imgfragment.setCallback(new DialogHelper.CaptchaCallback() {
      @Override
      public void onConfirm() {
        presenter.sendSelectSmsCode(phoneNumber, countryCode, SsoUtils.getRiskContext(SmsCaptchaCodeActivity2.this));
      }

      @Override
      public void onCancel() {
      }
    });
    // commitAllowingStateLoss lets the fragment be added even after the activity state has been
    // saved.
    getFragmentManager().beginTransaction().add(imgfragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
  }

  @Override
  public void showLoading() {
    ImgAuthCodeFragment imgfragment;
    if (from == 1 || from == 3) {
      imgfragment = ImgAuthCodeFragment.newInstance(account, ImgAuthCodeFragment.FROM_LOGIN);
    } else {
      imgfragment = ImgAuthCodeFragment.newInstanceForAccount(account);
    }
    imgfragment.setCallback(new DialogHelper.CaptchaCallback() {
      @Override
      public void onConfirm() {
        // Unlike hideLoading, a confirm here re-verifies the code already in authCodeView rather
        // than sending a new one. It always uses verifyLoginSmsCode, even for entry 0.
        presenter.verifyLoginSmsCode(SmsCaptchaCodeActivity2.this, voiceCallPlaced, account, countryCode + "-" + phoneNumber, authCodeView.getAuthCode(), SsoUtils.getRiskContext(SmsCaptchaCodeActivity2.this));
      }

      @Override
      public void onCancel() {
      }
    });
    getFragmentManager().beginTransaction().add(imgfragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
  }

  @Override
  public void showNotice(String url) {
    CommonWebViewActivity.startWithBaseUrl(this, url);
  }

  @Override
  public void showCaptchaHint(String msg) {
    // Opens the web page for colleague assist; onActivityResult handles its result under request
    // code 101.
    CommonWebViewActivity.startForResult101(this, msg);
  }

  @Override
  public void showError(int code, String message) {
    // The code is not used; only the message is toasted.
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * 处理短信验证码登录成功的返回
   *
   * @param loginResponse 登录返回数据
   */
  @Override
  public void onResponseReceived(LoginResponse loginResponse) {
    StatReporter.reportValue("LoginSmsCode", 1);
    PageEventReporter.reportEvent(this, "b_oa_5dc63zuu_mc", "c_oa_e82mgbkk", PageEventReporter.getCommonParams());
    SsoUtils.log(this, "短信验证码登录成功");
    // Resets the stored send time to 0 so the next visit to this page sends a new code at once
    // instead of resuming a countdown.
    SsoPrefs.getInstance().putLong(sendCaptchaTimeKey, 0L);
    authCodeView.clear();
    SsoUtils.hideLoading(this);
    try {
      // Copies seven session fields from the response into a JSON string for the next screen. If
      // any step throws, the trace is printed and no navigation happens.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("ssoid", loginResponse.getData().getSsoid());
      jsonObject.put("tgc", loginResponse.getData().getTgc());
      jsonObject.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
      jsonObject.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
      jsonObject.put("account", loginResponse.getData().getAccount());
      jsonObject.put("firstLoginType", loginResponse.getData().getFirstLoginType());
      jsonObject.put("ssoIdExpireTime", loginResponse.getData().getSsoIdExpireTime());
      // Entry 4 goes to DeviceTrustSuccessActivity and keeps this page open. Every other entry
      // launches the login result and finishes.
      if (from == 4) {
        DeviceTrustSuccessActivity.start(this, jsonObject.toString());
      } else {
        LoginLauncher.launch(this, jsonObject.toString());
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showAlert(String errorMessage) {
    // Reports 0 under the same LoginSmsCode key that a success reports as 1, then clears the entry
    // for another try.
    StatReporter.reportValue("LoginSmsCode", 0);
    SsoUtils.log(this, "短信验证码登录失败" + errorMessage);
    if (!TextUtils.isEmpty(errorMessage)) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
    authCodeView.clear();
  }


  @Override
  public void onCheckSuccess(LoginResponse body) {
    SsoUtils.log(this, "登录流程走完，但是需要二次认证");
    SsoPrefs.getInstance().putLong(sendCaptchaTimeKey, 0L);
    authCodeView.clear();
    List<String> authWays = body.getData().getAuthWay();
    List<AuthFactor> factorList = body.getData().getFactorList();
    // Replaces the account field with the one the server returns, so later calls on this page use
    // it. The casts below need the lists to be ArrayList instances or null.
    account = body.getData().getAccount();
    // The factor flow runs only when a config is loaded, factors are enabled, and the list is
    // non-empty. It shows the progress dialog first. Otherwise AuthActivity gets the auth ways and
    // factors.
    if (LoginConfig.getConfig() != null && LoginConfig.getConfig().isAuthFactorEnabled()
            && factorList != null && factorList.size() > 0) {
      onStart2();
      authFactorHelper.startAuth(countryCode, phoneNumber, account, factorList);
    } else {
      AuthActivity.start(this, account, (ArrayList<String>) authWays, phoneNumber, countryCode, (ArrayList<AuthFactor>) factorList);
    }
  }

    @Override
    public void onFactorsRequired(List<String> authWays,List<AuthFactor> factorList) {
    SsoUtils.log(this, "登录流程走完，但是需要二次认证");
    SsoPrefs.getInstance().putLong(sendCaptchaTimeKey, 0L);
    authCodeView.clear();
    if (LoginConfig.getConfig() != null && LoginConfig.getConfig().isAuthFactorEnabled()
        && factorList != null && factorList.size() > 0) {
      onStart2();
      authFactorHelper.startAuth(countryCode, phoneNumber, account, factorList);
    } else {
      AuthActivity.start(this, account, (ArrayList<String>) authWays, phoneNumber, countryCode, (ArrayList<AuthFactor>) factorList);
    }
  }
}
