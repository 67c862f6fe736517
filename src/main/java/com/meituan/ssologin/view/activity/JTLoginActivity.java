/*
 * Runs an account-and-password login screen. The launching intent picks a login type, which
 * decides which buttons show and whether to prefill or auto-submit the credentials, or to jump
 * straight to a reset-password or multi-factor page. Submits go to a LoginPresenter, which answers
 * through the MfaView callbacks below. A success ends in processLoginSuccess: it stores the
 * ticket, writes it as a WebView cookie for the SSO host, then returns a JSON result or forwards
 * to a verification screen, based on Version and loginType. The static start helpers set CLEAR_TOP
 * and SINGLE_TOP, so returns from other screens can reach onNewIntent with a back-from marker.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.LoginPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.PageEventReporter;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.ThrottledClickListener;
import com.meituan.ssologin.util.login.ForgetPasswordLauncher;
import com.meituan.ssologin.util.login.LoginCallbackManager;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.MfaView;
import com.meituan.ssologin.view.widget.AgreementClickableSpan;
import com.meituan.ssologin.view.widget.EntranceView;
import com.meituan.ssologin.view.widget.LoginEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录页面
 *
 */
public class JTLoginActivity extends BaseActivity implements MfaView {

    /**
     * Intent extra keys written by the start helpers below and read by setupFromIntent and
     * initTitleAndCredentials.
     */
    private static final String INTENT_KEY_USERNAME = "intent_key_username";
    private static final String INTENT_KEY_PASS = "intent_key_pass";//密码
    private static final String INTENT_KEY_PHONE = "intent_key_phone";
    private static final String INTENT_KEY_TYPE = "intent_key_type";

    /**
     * Extra holding one of the marker values below; onNewIntent and handleLoginResultIntent branch
     * on it.
     */
    private static final String BACK_FROM = "intent_key_back_from";
    private static final String OTHER_LOGIN_SUCCESS = "other_login_success";
    private static final String BACK_FROM_RESET = "back_from_reset_password";
    private static final String BACK_FROM_PWD_AUTH = "back_from_pwd_auth";
    private static final String BACK_FROM_DEGRADED = "back_from_degraded";
    /**
     * SsoPrefs key under which processLoginSuccess stores the cookie name, not the ticket value.
     */
    private static final String KEY_TGC_COOKIE = "key_tgc_cookie";
    /**
     * Request code for the web flow opened by showPrompt; onActivityResult treats an OK result
     * under it as a finished login.
     */
    private static final int I_VERSION_REQUEST_CODE = 10001;

    /**
     * Extra keys for login type 4, read in setupFromIntent and passed to AuthActivity or to the
     * factor handler.
     */
    public static final String INTENT_KEY_API_LST = "intent_key_authways";
    public static final String INTENT_KEY_API_MOBILE = "intent_key_mobile";

    public static final String INTENT_KEY_API_FACTOR_LST = "intent_key_factor_list";

    public static final String INTENT_KEY_API_INTER_CODE = "intent_key_inter_code";

    protected LoginEditText usernameEdit;
    protected LoginEditText passwordEdit;

    private TextView titleView;

    private TextView smsLoginButton;
    private TextView moreButton;
    private TextView unableAuthButton;
    private TextView authPhoneText;
    private TextView forgetButton;
    private TextView backButton;
    private Button actionButton;
    private DialogHelper dialog;

    private LoginPresenter loginPresenter;
    /**
     * Login type from the intent. 1 shows the full entry screen, 2 locks the username and shows
     * the auth phone, 3 and 5 open forget-password in modes 0 and 2, and 4 starts multi-factor
     * auth. onMfaSuccessWithToken sets it to 6.
     */
    private int loginType = 1;//当前的登录类型
    private View loginButtonsContainer;
    /**
     * Account from the latest success, copied into the LoginResult JSON; null is written as "".
     */
    private String account;
    private RelativeLayout rootLayout;
    /**
     * Whether the layout is currently shifted for the keyboard, so the global-layout listener
     * animates only when the keyboard appears or hides, not on every layout pass.
     */
    private boolean keyboardVisible;//键盘是否弹起

    private TextView agreementText;
    private View agreementContainer;
    /**
     * Set true only when setupFromIntent builds agreement links for type 1, and nothing here sets
     * it back to false; while true, the action button refuses to log in until the check box is
     * selected.
     */
    private boolean agreementRequired;
    private ImageView agreementCheckBox;
    /**
     * Tapping the wrap flips the check box's selected flag, which is the only agreement state the
     * code reads.
     */
    private View agreementWrap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the presenter, the dialog helper and the factor handler must exist before
        // setupFromIntent runs, because it may call attemptLogin, showLoading or startAuth right
        // away. initViews must run first because both intent handlers touch views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jt_login);
        overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
        loginPresenter = new LoginPresenter(this);
        dialog = new DialogHelper(this);
        authFactorHandler = new AuthFirstController(this);
        initViews();
        // A cold start carrying the other-login-success marker is handled before setupFromIntent,
        // which then reads loginType from the intent again, with default 1.
        handleLoginResultIntent(getIntent());
        setupFromIntent(getIntent());
        bindClickListeners();
        // Page-view event whose "type" parameter is the login type as a string, e.g. "1".
        Map mcMap = PageEventReporter.newParams();
        mcMap.put("type", "" + (loginType));
        PageEventReporter.report(JTLoginActivity.this, "b_oa_14z7281q_mc", mcMap);

    }

    private AuthFirstController authFactorHandler;

    /**
     * Handles only the other-login-success marker on a cold start, in the same way as that branch
     * of onNewIntent; a missing or empty result string does nothing.
     */
    private void handleLoginResultIntent(Intent intent) {
        if (intent != null) {
            String backFrom = intent.getStringExtra(BACK_FROM);
            if (TextUtils.isEmpty(backFrom)) return;
            if (OTHER_LOGIN_SUCCESS.equals(backFrom)) {
                String loginResult = intent.getStringExtra("login_result");
                SsoUtils.log(this,"走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResult)) {
                    return;
                }
                // Overwrites loginType only when the extra is present, so without it the current
                // value stays, 1 by default; that value picks the branch in processLoginSuccess.
                if (intent.hasExtra(INTENT_KEY_TYPE)) {
                    loginType = intent.getIntExtra(INTENT_KEY_TYPE, 1);
                }
                try{
                    // opt getters return "" or 0 for missing keys, so missing fields go through as
                    // empty values; only malformed JSON reaches the catch, which just prints the
                    // trace.
                    JSONObject object = new JSONObject(loginResult);
                    processLoginSuccess(object.optString("ssoid"), object.optString("tgc"), object.optInt("tgcCookieExpireTime"),
                                object.optString("tgcCookieName"), object.optString("account"), object.optString("firstLoginType")
                            , object.optLong("ssoIdExpireTime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wires the screen's controls. Taps go through ThrottledClickListener, the two text watchers
     * keep the action button state current, and a layout listener shifts the page when the
     * keyboard covers the buttons.
     */
    private void bindClickListeners() {
        moreButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                SsoUtils.showMoreLoginDialog(JTLoginActivity.this, dialog);
            }
        });

        // The username is passed on only if it contains a non-digit; an all-digit or empty entry
        // becomes "". The select-account switch decides which verification screen opens.
        smsLoginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                    VerifySMSAndPhoneActivity.launch(JTLoginActivity.this, isAllDigits(usernameEdit.getText()) ? ""
                            : usernameEdit.getText());
                } else {
                    VerifyAccountAndPhoneActivity.launchWithAccount(JTLoginActivity.this, isAllDigits(usernameEdit.getText()) ? ""
                            : usernameEdit.getText());
                }
            }
        });

        forgetButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                ForgetPasswordLauncher.openForgetPassword(JTLoginActivity.this, usernameEdit.getText(), 0, null);
            }
        });

        actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                //焦点在密码框时先收起键盘
                View v2 = getWindow().getDecorView().findFocus();
                // Compares the whole input type, so only a plain text-password field matches and
                // the keyboard is hidden before login starts.
                if (v2 instanceof EditText && ((EditText) v2).getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    SsoUtils.hideKeyboard(JTLoginActivity.this);
                }

                // The agreement check runs before attemptLogin, so an unchecked box sends no
                // request and only shows a toast.
                if (agreementRequired && !agreementCheckBox.isSelected()) {
                    Toast.makeText(JTLoginActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                attemptLogin();
                // Hides the keyboard after every login attempt, whichever field had focus.
                SsoUtils.hideKeyboard(JTLoginActivity.this);
            }
        });

        unableAuthButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                SsoUtils.showMoreLoginDialog(JTLoginActivity.this, dialog);
            }
        });

        // Each edit re-checks both fields, so the button is enabled only while username and
        // password are both non-empty.
        usernameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                finish();
            }
        });

        // Treats the keyboard as shown when the gap below the visible frame is more than a third
        // of the root height. Example at 3x density (16dp = 48px): root 1800, visible bottom 1000,
        // gap 800 > 600. If the buttons end at 1200, bottom = 1248 and moveHeight = -(1248 - 1000
        // + 48) = -296.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int windowHeight = rootLayout.getRootView().getHeight();
                int keyboardHeight = windowHeight / 3;

                int bottom = (int) (loginButtonsContainer.getBottom() + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));
                int heightDiff = windowHeight - r.bottom;

                //键盘弹起
                if (heightDiff > keyboardHeight) {
                    // Only the first layout pass after the keyboard appears computes a shift;
                    // later passes while it stays up change nothing until it hides.
                    if (!keyboardVisible) {
                        int moveHeight = 0;
                        // If the buttons already sit above the visible bottom, moveHeight stays 0
                        // and nothing moves, but the flag is still set, so hiding resets
                        // translation to 0.
                        if (r.bottom < bottom) {
                            moveHeight = -(int) (bottom - r.bottom + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));
                        }
                        keyboardVisible = true;
                        moveLayout(moveHeight);
                    }
                } else {//键盘收起，重置layout位置
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        resetLayoutPosition();
                    }
                }

            }
        });
    }

    /**
     * matches tests the whole string, and "*" accepts no characters, so "" counts as all digits.
     */
    private boolean isAllDigits(String string) {
        return string.matches("[0-9]*");
    }

    private void resetLayoutPosition() {
        rootLayout.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void moveLayout(int moveHeight) {
        // A zero shift skips the animation; resetLayoutPosition still animates to 0 when the
        // keyboard hides.
        if (moveHeight == 0) return;

        rootLayout.animate().translationY(moveHeight).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause closes all open dialogs, the loading dialog included, through DialogHelper.
        dialog.dismissAll();
    }

    @Override
    protected void onDestroy() {
        dialog.dismissAll();
        // Dialogs are dismissed and the presenter released before the base class tears down.
        loginPresenter.dispose();
        super.onDestroy();
    }

    /**
     * Reached when a start helper reuses this instance through CLEAR_TOP and SINGLE_TOP. Only
     * intents with a back-from marker do anything; others return at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String backFrom = intent.getStringExtra(BACK_FROM);
            if (TextUtils.isEmpty(backFrom)) return;
            if (BACK_FROM_RESET.equals(backFrom)) {
                //从密码重置页面返回的，回填用户名并删除密码后聚焦
                String username = intent.getStringExtra(INTENT_KEY_USERNAME);
                usernameEdit.setText(username);
                passwordEdit.setText("");
                passwordEdit.requestInputFocus();
                // Recomputes the button state after the fields are set in code: filled username,
                // empty password, so it ends disabled.
                updateLoginButtonState();
            } else if (BACK_FROM_PWD_AUTH.equals(backFrom)) {
                //从前置密码页面返回，刷新状态
                findViewById(R.id.mBackBtn).setVisibility(View.VISIBLE);
                loginType = intent.getIntExtra(INTENT_KEY_TYPE, 1);
                setupFromIntent(intent);
            } else if (BACK_FROM_DEGRADED.equals(backFrom)) {
                //从降级页面返回
                loginPresenter.fetchDegradeSwitch();
            } else if (OTHER_LOGIN_SUCCESS.equals(backFrom)) {
                String loginResult = intent.getStringExtra("login_result");
                SsoUtils.log(this,"走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResult)) {
                    return;
                }
                if (intent.hasExtra(INTENT_KEY_TYPE)) {
                    loginType = intent.getIntExtra(INTENT_KEY_TYPE, 1);
                }
                try{
                    JSONObject object = new JSONObject(loginResult);
                    processLoginSuccess(object.optString("ssoid"), object.optString("tgc"), object.optInt("tgcCookieExpireTime"),
                                object.optString("tgcCookieName"), object.optString("account"), object.optString("firstLoginType")
                            , object.optLong("ssoIdExpireTime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Three steps: remember the account and ticket, write the ticket cookie, then build the result
     * and route it. Cookie errors are caught on their own, so routing still runs if writing the
     * cookie fails.
     */
    private void processLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime, String tgcCookieName,
                                     String account, String firstLoginType, long ssoIdExpireTime) {
        SsoUtils.log(this, "processLoginSuccess 走了processLoginSuccess");
        this.account = account;
        LoginInfo.getInstance().setTgc(tgc);
        SsoPrefs.getInstance().putString(KEY_TGC_COOKIE, tgcCookieName);
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Seconds become milliseconds through a long multiply, so large values cannot overflow
            // int; 3600 gives one hour from now, formatted by Date.toString for Expires.
            String expires = "" + new Date(System.currentTimeMillis() + (tgcCookieExpireTime * 1000L));
            // The same cookie is set for the http and https origins of the SSO host, with the
            // ticket URL-encoded as UTF-8.
            cookieManager.setCookie("http://" + EnvConfigProvider.currentConfig.getSsoHost(), tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";Expires=" + expires);
            cookieManager.setCookie("https://" + EnvConfigProvider.currentConfig.getSsoHost(), tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";Expires=" + expires);
            // API 21 and later persist cookies with flush; older releases use
            // CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            SsoManager.instance.writeCookieLog("JTLogin-processLoginSuccess");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            Intent i = new Intent();
            // Raw fields as JSON, handed to the next screens and also embedded as the last
            // LoginResult field.
            JSONObject o = new JSONObject();
            o.put("ssoid", ssoid);
            o.put("tgc", tgc);
            o.put("tgcCookieExpireTime", tgcCookieExpireTime);
            o.put("tgcCookieName", tgcCookieName);
            o.put("account", account);

            o.put("firstLoginType", firstLoginType);
            o.put("ssoIdExpireTime", ssoIdExpireTime);

            Gson gson = new Gson();

            // Gson result for callers: a null account becomes "" and an empty firstLoginType
            // becomes null.
            String resultJson = gson.toJson(new LoginResult(ssoid, EnvConfigProvider.currentConfig.getClientId(), this.account == null ? "" : this.account,
                    TextUtils.isEmpty(firstLoginType)? null : firstLoginType, ssoIdExpireTime, o.toString()));
            // Type 2 passes the raw JSON on: Version 1 relaunches this activity with the success
            // marker, Version 2 opens the account-and-phone check. Any other Version routes
            // nothing.
            if (loginType == 2) {
                if (1 == Version.getVersion()) {
                    startOtherLoginSuccess(this, o.toString());
                } else if (2 == Version.getVersion()) {
                    VerifyAccountAndPhoneActivity.launchAfterOtherLogin(this, o.toString());
                }

                // In isDxClientLogin mode this activity stays open; otherwise it finishes after
                // handing off.
                if (!LoginLauncher.isDxClientLogin()) {
                    finish();
                }
            } else {
                // Other types: isDxClientLogin mode hands the Gson result to handleLoginResult.
                // Otherwise Version 1 notifies the callback manager, returns the result with
                // RESULT_OK and finishes, and Version 2 forwards to a verification screen and
                // stays open.
                if (LoginLauncher.isDxClientLogin()) {
                    handleLoginResult(resultJson);
                } else {
                    if (1 == Version.getVersion()) {
                        LoginCallbackManager.getInstance().notifyLoginSuccess(resultJson);
                        i.putExtra("login_result", resultJson);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    } else if (2 == Version.getVersion()) {
                        if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                            VerifySMSAndPhoneActivity.launchFromOtherLogin(this, o.toString());
                        } else {
                            VerifyAccountAndPhoneActivity.launchAfterOtherLogin(this, o.toString());
                        }
                    }
                }
                // The fade transition and the success event happen only on the non-type-2 path.
                overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
                PageEventReporter.report(JTLoginActivity.this, "b_oa_494xqigx_mc", PageEventReporter.newParams());
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Public hook that gets the LoginResult JSON whenever isDxClientLogin is true, both from
     * processLoginSuccess and from the web-flow result.
     */
    public void handleLoginResult(String resultJson) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 兼容i版的处理
        if (requestCode == I_VERSION_REQUEST_CODE) {
            // Null data counts as a cancel and finishes unless in isDxClientLogin mode. Data with
            // RESULT_OK is passed on as a success. Data with any other result code does nothing.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    SsoUtils.log(this, "onActivityResult i版登录成功");
                    if (LoginLauncher.isDxClientLogin()) {
                        handleLoginResult(data.getStringExtra("login_result"));
                    } else {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    Map mcMap = PageEventReporter.newParams();
                    mcMap.put("type", "i");
                    PageEventReporter.report(JTLoginActivity.this, "b_oa_494xqigx_mc", mcMap);

                }
            } else {
                SsoUtils.log(this, "i版取消登录");
                if (!LoginLauncher.isDxClientLogin()) {
                    finish();
                }
            }
        } else if (requestCode == 102) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    String account = data.getStringExtra("token");
                    if (!TextUtils.isEmpty(account)) {
                        loginPresenter.loginWithThirdParty(account, SsoUtils.getDeviceInfo(this));
                    }
                }
            }
        }
    }

    private void updateLoginButtonState() {
        if (TextUtils.isEmpty(usernameEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
    }

    /**
     * Finds the views and applies Version-based logo and SMS visibility; setupFromIntent later
     * overrides some of these per login type.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.mRootView);
        titleView = findViewById(R.id.mLoginTitle);
        // Version 1 shows the logo only when a client config exists and allows it; setBounds is
        // required because setCompoundDrawables draws at the drawable's bounds. Version 2 never
        // shows it.
        if (1 == Version.getVersion()) {
            if (SsoManager.instance.getClientConfig() != null) {
                if (!SsoManager.instance.getClientConfig().isShowLogo()) {
                    //隐藏logo
                    titleView.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable logoPic = getResources().getDrawable(R.drawable.ic_logo);
                    logoPic.setBounds(0, 0, logoPic.getMinimumWidth(), logoPic.getMinimumHeight());
                    titleView.setCompoundDrawables(logoPic, null, null, null);//显示logo
                }
            }
        } else if (2 == Version.getVersion()) {
            titleView.setCompoundDrawables(null, null, null, null);
        }
        usernameEdit = findViewById(R.id.mUserNameEdit);
        passwordEdit = findViewById(R.id.mPasswordEdit);

        smsLoginButton = findViewById(R.id.mSmsLoginBtn);
        //版本2不显示短信登录
        if (2 == Version.getVersion()) {
            smsLoginButton.setVisibility(View.INVISIBLE);
        } else if (1 == Version.getVersion()) {
            smsLoginButton.setVisibility(View.VISIBLE);
        }
        moreButton = findViewById(R.id.mMore);
        unableAuthButton = findViewById(R.id.mUnableAuthBtn);
        authPhoneText = findViewById(R.id.mAuthPhoneText);

        agreementText = findViewById(R.id.agreement_tv);
        agreementContainer = findViewById(R.id.agreenment_container);
        agreementCheckBox = findViewById(R.id.agreement_rb);
        agreementWrap = findViewById(R.id.agreement_wrap);
        agreementWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });

        forgetButton = findViewById(R.id.mForgetBtn);
        actionButton = findViewById(R.id.mActionBtn);
        backButton = findViewById(R.id.mBackBtn);
        loginButtonsContainer = findViewById(R.id.mLoginBtns);
    }

    /**
     * Re-reads the type with default 1, fills the title and credentials (which may already trigger
     * login), then sets the page up for that type. Types 3, 4 and 5 leave at once for other
     * screens.
     */
    private void setupFromIntent(Intent i) {
        loginType = i.getIntExtra(INTENT_KEY_TYPE, 1);
        initTitleAndCredentials(i);
        String username = i.getStringExtra(INTENT_KEY_USERNAME);
        switch (loginType) {
            case 1: {
                forgetButton.setVisibility(View.VISIBLE);
                if (2 == Version.getVersion()) {
                    smsLoginButton.setVisibility(View.INVISIBLE);
                } else if (1 == Version.getVersion()) {
                    smsLoginButton.setVisibility(View.VISIBLE);
                }
                moreButton.setVisibility(View.VISIBLE);
                // The more button hides only when a config exists and reports no extra entries;
                // with no config it stays visible.
                if (SsoManager.instance.getClientConfig() != null && !SsoManager.instance.getClientConfig().hasExtraEntries()) {
                    moreButton.setVisibility(View.GONE);//用户配置不显示更多登录选项
                }
                unableAuthButton.setVisibility(View.GONE);
                usernameEdit.setInputEnabled(true);
                if (SsoManager.instance.getClientConfig() != null) {
                    // The back button always shows in Version 2, and in Version 1 only when the
                    // config allows it; this block needs a non-null config.
                    if ((1 == Version.getVersion() && SsoManager.instance.getClientConfig().isShowBackButton())
                            || Version.getVersion() == 2) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        backButton.setVisibility(View.GONE);
                    }

                    // Each header entry is treated as a name-to-URL pair; pairs with both parts
                    // non-empty become clickable links behind one leading prefix, opening
                    // CommonWebViewActivity.
                    Map<String, String> map = SsoManager.instance.getClientConfig().getHeaders();
                    if (map != null && map.size() > 0) {
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        //声明自增变量
                        int entryCount = 0;
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            entryCount++;
                            //协议Name
                            String key = entry.getKey();
                            //协议Url
                            final String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                if (stringBuilder.length() == 0) {
                                    stringBuilder.append("我已阅读并同意 ");
                                }
                                int start = stringBuilder.length();
                                stringBuilder.append(key);
                                // A separator follows every entry except the map's last;
                                // entryCount also counts skipped entries. Two valid entries A and
                                // B give "…同意 A、B".
                                if (entryCount != map.size()) {
                                    stringBuilder.append("、");
                                }
                                int color = Color.parseColor("#0A70F5");
                                AgreementClickableSpan privacySpan = new AgreementClickableSpan(this, color, false) {
                                    @Override
                                    public void onClick(View widget) {
                                        CommonWebViewActivity.start(JTLoginActivity.this, value, key);
                                    }
                                };

                                // The span covers the name plus its separator, from start to the
                                // current end.
                                stringBuilder.setSpan(privacySpan, start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // Only when at least one link was built: the agreement becomes required,
                        // its container shows, and the button's top margin is set to 15dp.
                        if (stringBuilder.length() > 0) {
                            agreementRequired = true;
                            agreementContainer.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
                            params.topMargin = (int) SsoUtils.dip2px(this, 15.0F);
                            actionButton.setLayoutParams(params);

                            // LinkMovementMethod is needed for the spans to get clicks; the white
                            // highlight color sets the press highlight of a tapped link.
                            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                            agreementText.setText(stringBuilder);
                            agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        }
                    }
                    String entranceName = SsoManager.instance.getClientConfig().getEntranceTitle();
                    Map<String, View.OnClickListener> entrances = SsoManager.instance.getClientConfig().getClickListeners();
                    // Clears the entrance container, then adds one EntranceView pinned to its
                    // bottom, built from the config's click listeners and title.
                    if (entrances != null && entrances.size() > 0) {
                        RelativeLayout entranceLayout = findViewById(R.id.entrance_relative_layout1);
                        entranceLayout.removeAllViews();
                        EntranceView entranceView = new EntranceView(this, entrances, entranceName);
                        RelativeLayout.LayoutParams entranceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        entranceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        entranceLayout.addView(entranceView, entranceParams);
                    }

                }

                // When the password box gains focus with a username entered, the presenter is
                // asked for the current channel; only type 1 sets this.
                passwordEdit.setInputFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && !TextUtils.isEmpty(usernameEdit.getText())) {
                            loginPresenter.fetchCurrentChannel(usernameEdit.getText(), SsoUtils.getDeviceInfo(JTLoginActivity.this));
                        }
                    }
                });
                break;
            }

            // Type 2 locks the username, leaves only the unable-auth entry, and shows the auth
            // phone line only when a phone extra is non-empty.
            case 2: {
                forgetButton.setVisibility(View.GONE);
                smsLoginButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                unableAuthButton.setVisibility(View.VISIBLE);
                usernameEdit.setInputEnabled(false);
                authPhoneText.setVisibility(View.INVISIBLE);
                String mobile = i.getStringExtra(INTENT_KEY_PHONE);
                if (TextUtils.isEmpty(mobile)) {
                    authPhoneText.setVisibility(View.INVISIBLE);
                } else {
                    authPhoneText.setVisibility(View.VISIBLE);
                    authPhoneText.setText("认证手机号：" + mobile);
                }
                break;
            }

            // Opens forget-password in mode 0 with the intent's username; this screen stays
            // underneath.
            case 3: {
                ForgetPasswordLauncher.openForgetPassword(this, username, 0, null);
                break;
            }

            case 4: {
                ArrayList<String> authWays = i.getStringArrayListExtra(INTENT_KEY_API_LST);
                String mobile = i.getStringExtra(INTENT_KEY_API_MOBILE);
                String intercode = i.getStringExtra(INTENT_KEY_API_INTER_CODE);

                // Null when the extra is absent.
                ArrayList<AuthFactor> factors = (ArrayList<AuthFactor>) i.getSerializableExtra(INTENT_KEY_API_FACTOR_LST);

                // 多因子模式
                if (SsoManager.instance.getClientConfig() != null && SsoManager.instance.getClientConfig()
                        .isAuthFactorEnabled() && factors != null && factors.size() > 0) {
                    showLoading();
                    authFactorHandler.startAuth(intercode, mobile, username, factors);
                    return;
                }

                AuthActivity.start(this, username, authWays, mobile, intercode, factors);
                break;
            }

            case 5: {
                ForgetPasswordLauncher.openForgetPassword(this, username, 2, null);
                break;
            }

            default:
                break;
        }
    }

    /**
     * With both fields filled from the extras it calls attemptLogin at once and skips the degrade
     * query; otherwise it focuses the first empty field and fetches the degrade switch.
     */
    private void initTitleAndCredentials(Intent i) {
        if (loginType == 2) {
            titleView.setText(R.string.account_auth);
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            // With no client config the title keeps its layout text; type 2 always uses the
            // account-auth string with no logo.
            if (SsoManager.instance.getClientConfig() != null) {
                if (1 == Version.getVersion()) {
                    titleView.setText(SsoManager.instance.getClientConfig().getTitle());
                    titleView.setTextColor(Color.parseColor("#222222"));
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (2 == Version.getVersion()) {
                    titleView.setText(R.string.login_by_account_pass);
                    titleView.setTextColor(Color.parseColor("#de000000"));
                }
            }
        }
        String username = i.getStringExtra(INTENT_KEY_USERNAME);
        // Missing extras become "", so the emptiness checks below see empty strings.
        username = username == null ? "" : username;
        usernameEdit.setText(username);
        String pass = i.getStringExtra(INTENT_KEY_PASS);
        pass = pass == null ? "" : pass;
        passwordEdit.setText(pass);
        if (!TextUtils.isEmpty(usernameEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText())) {
            //传入了密码，直接执行登录动作
            attemptLogin();
        } else {
            if (!TextUtils.isEmpty(usernameEdit.getText()) && TextUtils.isEmpty(passwordEdit.getText())) {
                //只传入了用户名，聚焦密码框
                passwordEdit.requestInputFocus();
            } else if (TextUtils.isEmpty(usernameEdit.getText())) {
                usernameEdit.requestInputFocus();
            }
            loginPresenter.fetchDegradeSwitch();
        }
    }

    //准备登录操作前的数据校验
    private void attemptLogin() {
        // Both values are trimmed before sending; blank or whitespace-only input stops here with a
        // toast and sends nothing.
        String username = usernameEdit.getText().trim();
        if (username == null || TextUtils.isEmpty(username.trim())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String password = passwordEdit.getText();
        if (password == null || TextUtils.isEmpty(password.trim())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Types 1, 3, 4 and 5 show loading and resolve the channel first; type 2 logs in directly
        // with the password. Type 6 and any other value send nothing.
        switch (loginType) {
            case 1:
            case 3:
            case 4:
            case 5: {
                showLoading();
                loginPresenter.resolveChannel(username.trim(), password.trim(), SsoUtils.getDeviceInfo(this));
                break;
            }
            case 2: {
                loginPresenter.loginWithPassword(username.trim(), password.trim(), SsoUtils.getDeviceInfo(this));
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        // The select-account config is refreshed each time the screen starts, before
        // super.onStart; the SMS button and processLoginSuccess read it.
        SsoManager.instance.fetchSelectAccountConfig();
        super.onStart();
    }

    @Override
    public void onCancel3() {
        // Shows the image-captcha fragment for the current account; confirming runs attemptLogin
        // again with the current fields. An empty or blank account does nothing.
        SsoUtils.log(this, "onNeedImgCaptcha 登录需要输入图形验证码");
        String account = usernameEdit.getText();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
            return;
        }
        ImgAuthCodeFragment fragment = ImgAuthCodeFragment.newInstanceForAccount(account);
        fragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                //重新发起登录
                attemptLogin();
            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets this callback add the fragment even after state was saved,
        // at the cost of losing it on restore.
        getFragmentManager().beginTransaction()
                .add(fragment, "LoginActivity")
                .commitAllowingStateLoss();
    }

    @Override
    public void showMfaMessage(String url) {
        CommonWebViewActivity.startWithBaseUrl(this, url);
    }

    @Override
    public void showFactorError(int code, String msg, String url) {
        // Reports 0 for the matched page path, then hides loading and shows the message as a
        // toast.
        if ("native/login/auth/pwd".equals(url)) {
            StatReporter.reportValue("LoginAuthPwd", 0);
        } else if ("native/third/auth/login".equals(url)) {
            StatReporter.reportValue("LoginAccountPwd", 0);
        } else if ("native/third/auth/login".equals(url)) {
        }
        hideLoading();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMfaRequired(int code, String msg, List<String> apiAuth, String mobile, String intercode, List<AuthFactor> factors) {
        // Records the response code. In factor mode it hands off to the factor handler and keeps
        // the loading dialog; otherwise it hides loading and opens AuthActivity. The casts need
        // the lists to be ArrayLists.
        final String username = TextUtils.isEmpty(usernameEdit.getText()) ? "" : usernameEdit.getText().trim();
        Map map = PageEventReporter.newParams();
        map.put("code", "" + code);
        PageEventReporter.report(JTLoginActivity.this, "b_oa_mwwxant7_mc", map);

        // 多因子模式
        if (SsoManager.instance.getClientConfig() != null && SsoManager.instance.getClientConfig()
                .isAuthFactorEnabled() && factors != null && factors.size() > 0) {
            authFactorHandler.startAuth(intercode, mobile, username, factors);
            return;
        }

        hideLoading();
        AuthActivity.start(this, username, (ArrayList<String>) apiAuth, mobile, intercode, (ArrayList<AuthFactor>) factors);
    }

    @Override
    public void showVerifyError(int code, @NotNull String msg, @NotNull String richWarningTxt) {
        IAMWarningActivity.start(this, code, msg, richWarningTxt);
    }

    @Override
    public void onMfaSuccess(final LoginResponse response) {
        // Confirming with code 20022 opens forget-password mode 1 and 20003 mode 2, each with the
        // response data; other codes and cancel do nothing.
        dialog.showConfirm(response.getMsg(), new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                if (response.getCode() == 20022) {
                    ForgetPasswordLauncher.openForgetPassword(JTLoginActivity.this, usernameEdit.getText(), 1, response.getData());
                } else if (response.getCode() == 20003) {
                    ForgetPasswordLauncher.openForgetPassword(JTLoginActivity.this, usernameEdit.getText(), 2, response.getData());
                }

            }

            @Override
            public void onCancel() {

            }
        }, "取消", "修改密码");
    }

    @Override
    public void showError(int code, String msg) {
        IAMWarningActivity.start(this, code, msg, "");
    }

    @Override
    public void showPrompt(String url, String msg) {
        SsoUtils.log(this, "降级到新版大象登录流程");
        // Opens the web login flow for a result under I_VERSION_REQUEST_CODE; onActivityResult
        // handles the outcome.
        WebViewActivity.start(this, url, I_VERSION_REQUEST_CODE, "", "");
    }


    /**
     * Returns RESULT_OK with Degraded=true; the activity finishes unless in isDxClientLogin mode.
     */
    public void onDegradeToOld() {
        SsoUtils.log(this, "降级到旧版大象登录流程");
        Intent i = new Intent();
        i.putExtra("Degraded", true);
        setResult(Activity.RESULT_OK, i);
        if (!LoginLauncher.isDxClientLogin()) {
            finish();
        }
    }

    @Override
    public void onStart2() {
        showLoading();
    }

    @Override
    public void onFinish() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        // The isFinishing check keeps a loading dialog from being shown on an activity that is
        // going away.
        if (!isFinishing()) dialog.showLoading(getString(R.string.sso_login_loading));
    }

    @Override
    public void hideLoading() {
        dialog.hideLoading();
    }

    /**
     * Shows the degraded toast and queries the degrade switch again.
     */
    public void showDegradedToast() {
        SsoUtils.log(this, "登录被降级了");
        Toast.makeText(this, R.string.degraded_info, Toast.LENGTH_SHORT).show();
        loginPresenter.fetchDegradeSwitch();
    }

    @Override
    public void showHint(@NonNull String errorMsg) {
        // One button re-enters input with no action; the other opens forget-password in mode 0
        // with the current username.
        dialog.showConfirm(errorMsg, new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                ForgetPasswordLauncher.openForgetPassword(JTLoginActivity.this, usernameEdit.getText(), 0, null);
            }

            @Override
            public void onCancel() {

            }
        }, getString(R.string.re_input), getString(R.string.forget_password));
    }

    @Override
    public void showWarning(@NonNull String errorMsg) {
        dialog.showMessage(errorMsg);
    }

    /**
     * In isDxClientLogin mode the intent is an ACTION_VIEW link bound to this app's package
     * instead of the class. With no back-from extra, a reused instance ignores it in onNewIntent,
     * so the type and credentials apply only on a fresh instance. A positive requestCode asks for
     * a result.
     */
    public static final void startLogin(Activity activity, int loginType, String username, String pass, int requestCode) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(JTLoginActivity.INTENT_KEY_TYPE, loginType);
        i.putExtra(JTLoginActivity.INTENT_KEY_USERNAME, username);
        i.putExtra(JTLoginActivity.INTENT_KEY_PASS, pass);
        if (requestCode > 0) activity.startActivityForResult(i, requestCode);
        else activity.startActivity(i);
        activity.overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
    }

    /**
     * Has no CLEAR_TOP or SINGLE_TOP flags. A reused instance handles the pwd-auth marker in
     * onNewIntent; a fresh one ignores the marker and sets up from type, phone and username.
     */
    public static void startFromPwdAuth(Activity activity, int loginType, String username, String phone) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.putExtra(BACK_FROM, BACK_FROM_PWD_AUTH);
        i.putExtra(JTLoginActivity.INTENT_KEY_TYPE, loginType);
        i.putExtra(JTLoginActivity.INTENT_KEY_PHONE, phone);
        i.putExtra(JTLoginActivity.INTENT_KEY_USERNAME, username);
        activity.startActivity(i);
    }

    /**
     * Sends any back-from marker plus a username; onNewIntent uses the username only for the
     * reset-password marker.
     */
    public static void startWithBackFrom(Activity activity, String backFrom, String username) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(BACK_FROM, backFrom);
        i.putExtra(JTLoginActivity.INTENT_KEY_USERNAME, username);
        activity.startActivity(i);
    }

    /**
     * Also finishes the calling activity unless in isDxClientLogin mode.
     */
    public static void startDegradedLogin(Activity activity) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(BACK_FROM, BACK_FROM_DEGRADED);
        activity.startActivity(i);
        if (!LoginLauncher.isDxClientLogin()) {
            activity.finish();
        }
    }

    /**
     * Puts no type extra, so the receiver keeps its current loginType when routing the result.
     */
    public static void startOtherLoginSuccess(Activity activity, String loginResultJson) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(BACK_FROM, OTHER_LOGIN_SUCCESS);
        i.putExtra("login_result", loginResultJson);
        activity.startActivity(i);
    }

    /**
     * Also puts the type, so the receiver routes the result as that login type.
     */
    public static void startOtherLoginSuccessWithType(Activity activity, int type, String loginResultJson) {
        Intent i;
        if (LoginLauncher.isDxClientLogin()) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("ssoapp://login.example/sso/newlogin");
            i.setPackage(activity.getPackageName());
            i.setData(uri);
        } else {
            i = new Intent(activity, JTLoginActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(BACK_FROM, OTHER_LOGIN_SUCCESS);
        i.putExtra(INTENT_KEY_TYPE, type);
        i.putExtra("login_result", loginResultJson);
        activity.startActivity(i);
    }

    @Override
    public void onMfaSuccessWithToken(@NotNull LoginResponse loginResponse, String pagerUrl) {
        // loginType 6 is set before processLoginSuccess, so the non-type-2 branch is taken; it
        // stays 6 even when the response or its data is null and nothing else happens.
        loginType = 6;
        SsoUtils.log(this, "原生登录页面登录成功");
        if (loginResponse != null && loginResponse.getData() != null) {
            if ("native/login/auth/pwd".equals(pagerUrl)) {
                StatReporter.reportValue("LoginAuthPwd", 1);
            } else if ("native/third/auth/login".equals(pagerUrl)) {
                StatReporter.reportValue("LoginAccountPwd", 1);
            } else if ("native/third/auth/login".equals(pagerUrl)) {
            }
            processLoginSuccess(loginResponse.getData().getSsoid(), loginResponse.getData().getTgc(), loginResponse.getData().getTgcCookieExpireTime(),
                    loginResponse.getData().getTgcCookieName(), loginResponse.getData().getAccount(),
                    loginResponse.getData().getFirstLoginType(), loginResponse.getData().getSsoIdExpireTime());
        }
    }

    @Override
    public boolean checkCredentials(String data, String url, String msg, String extra) {
        // Opens the web page for request 102, whose token result onActivityResult handles; it
        // always returns false.
        CommonWebViewActivity.startForResult102(this, url);
        return false;
    }

    @Override
    public boolean isValidAccount(String url) {
        // Always returns false, whatever URL is passed.
        return false;
    }

}
