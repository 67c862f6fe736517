/*
 * Collects an account and a phone number with country code, and runs one of several verification
 * flows chosen by the "intent_key_to" extra. onCreate handles any login result in the launching
 * intent, reads the extras, binds views and listeners, and then setupMode rearranges titles,
 * focus, field order and extra widgets for the chosen mode. The get-code button passes the inputs
 * to ChannelLoginPresenter, which answers through the PasswordView callbacks here: opening the SMS
 * code screen, showing an image captcha, a hint dialog or a toast. Login results from a new
 * intent, from request code 100, or from a version 2 onLoginSuccess all go through
 * processLoginSuccess, which stores the ticket cookie and returns a Gson-serialised LoginResult.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.ChannelLoginPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.PageEventReporter;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.login.CookieStore;
import com.meituan.ssologin.util.login.LoginCallbackManager;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.PasswordView;
import com.meituan.ssologin.view.widget.AgreementClickableSpan;
import com.meituan.ssologin.view.widget.EntranceView;
import com.meituan.ssologin.view.widget.LoginEditText;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PasswordView so that the ChannelLoginPresenter created in onCreate can drive this
 * screen's dialogs, navigation and login completion.
 */
public class VerifyAccountAndPhoneActivity extends BaseActivity implements PasswordView {
    private ChannelLoginPresenter loginPresenter;
    private static final String KEY_ACCOUNT = "intent_key_account";
    /**
     * Extra key for the login result JSON. handleIntent reads it from incoming intents, and
     * processLoginSuccess writes it to the result intent.
     */
    private static final String KEY_LOGIN_RESULT = "login_result";
    private static final String KEY_FROM = "intent_key_from";
    /**
     * Default for fromType when the caller sets no KEY_FROM extra.
     */
    private static final int KEY_FROM_NORMAL = 2;

    private static final String KEY_FROM_TITLE = "intent_key_from_title";
    private static final String KEY_PHONE = "intent_key_phone";
    private static final String KEY_INTER_CODE = "intent_key_inter_code";
    /**
     * Values of the "intent_key_to" extra. targetMode holds one of them, and setupMode, onResume,
     * onPause, checkCredentials and isValidAccount branch on it. With any other value no setupMode
     * case runs, so only the shared setup and fromTitle apply.
     */
    private static final int KEY_TO_PHONE_SMS = 0;
    private static final int KEY_TO_PASSWORD = 1;
    private static final int KEY_TO_PHONE_DEVICE_VERIFY = 2;
    private static final int KEY_TO_SET_PASSWORD = 3;
    private static final int KEY_TO_DEVICE_TRUST_VERIFY = 4;
    /**
     * Account from the most recently processed login. It is copied into LoginResult, with null
     * replaced by an empty string.
     */
    private String account;
    // intent extra
    private int targetMode;
    private int fromType;
    private String fromTitle;
    private String intentAccount;
    private String intentPhone;
    private String intentInterCode;
    // views
    private DialogHelper presenter;
    private LoginEditText accountEdit;
    private LoginEditText phoneEdit;
    private Button getCodeBtn;
    private TextView titleText;
    private TextView backBtn;
    private TextView unableAuthBtn;
    private TextView feedbackBtn;
    private TextView authAccountText;
    // 用户协议同意
    private TextView agreementText;
    private View agreementContainer;
    private View agreementWrap;
    private ImageView agreementCheckBox;
    // 当所有的同意都没有时，此值为false
    private boolean agreementRequired;
    private TextView accountPassLoginBtn;
    // Constraint
    private ConstraintLayout rootLayout;
    /**
     * True while rootLayout is shifted up for the soft keyboard. The global layout listener uses
     * it so that the shift and its reset each run once per keyboard show and hide.
     */
    private boolean layoutRaised = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_account_and_phone);
        loginPresenter = new ChannelLoginPresenter(this);
        this.presenter = new DialogHelper(this);
        // handleIntent reacts only to the "intent_key_back_from" marker, so an ordinary launch
        // passes through it with no effect.
        handleIntent(getIntent());
        readIntentExtras(getIntent());
        bindViews();
        bindListeners();
        // Filled before setupMode, because the KEY_TO_SET_PASSWORD case picks the field to focus
        // by checking whether this text is empty.
        accountEdit.setText(intentAccount);
        setupMode();
    }

    @Override
    protected void onResume() {
        // Automatic page-view reporting is turned off for this page. Only the SMS and password
        // modes report show and hide events by hand, each with its own page id; the other modes
        // report none.
        Statistics.disableAutoPV(AppUtil.generatePageInfoKey(this));
        super.onResume();
        // 上报页面展示状态
        if (targetMode == KEY_TO_PHONE_SMS) { // 手机验证码登录
            PageEventReporter.reportPageShow(this, "c_oa_e82mgbkk", PageEventReporter.getCurrentChannel());
        } else if (KEY_TO_PASSWORD == targetMode) {
            PageEventReporter.reportPageShow(this, "c_oa_2bhop9hs", PageEventReporter.getCurrentChannel());
        }
        // The select-account config is fetched again on every resume, not only at creation.
        SsoManager.instance.fetchSelectAccountConfig();
    }

    @Override
    protected void onPause() {
        Statistics.disableAutoPD(AppUtil.generatePageInfoKey(this));
        super.onPause();
        // 上报页面隐藏状态
        if (targetMode == KEY_TO_PHONE_SMS) { // 手机验证码登录
            PageEventReporter.reportPageHide(this, "c_oa_e82mgbkk", PageEventReporter.getCurrentChannel());
        } else if (KEY_TO_PASSWORD == targetMode) {
            PageEventReporter.reportPageHide(this, "c_oa_2bhop9hs", PageEventReporter.getCurrentChannel());
        }
    }

    private void readIntentExtras(Intent intent) {
        // A missing "intent_key_to" extra means KEY_TO_PHONE_SMS, the same mode that
        // launchWithAccount sets explicitly.
        targetMode = intent.getIntExtra("intent_key_to", KEY_TO_PHONE_SMS);
        fromType = intent.getIntExtra(KEY_FROM, KEY_FROM_NORMAL);
        intentAccount = intent.getStringExtra(KEY_ACCOUNT);
        fromTitle = intent.getStringExtra(KEY_FROM_TITLE);
        intentPhone = intent.getStringExtra(KEY_PHONE);
        intentInterCode = intent.getStringExtra(KEY_INTER_CODE);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.mRootLayout);
        titleText = findViewById(R.id.mTitleText);
        accountEdit = findViewById(R.id.mAccountEdit);
        phoneEdit = findViewById(R.id.mPhoneEdit);
        getCodeBtn = findViewById(R.id.mGetCodeBtn);
        backBtn = findViewById(R.id.mBackBtn);
        unableAuthBtn = findViewById(R.id.mUnableAuthBtn);
        feedbackBtn = findViewById(R.id.mFeedbackBtn);
        // With no client config, neither button's visibility is touched and both keep their layout
        // defaults.
        if ((SsoManager.instance.getClientConfig() != null)) {
            if (!SsoManager.instance.getClientConfig().hasExtraEntries()) {
                feedbackBtn.setVisibility(View.GONE);
            }
            // The back button shows always for version 1, for version 2 only when the config asks
            // for it, and is hidden for any other version.
            if ((2 == Version.getVersion() && SsoManager.instance.getClientConfig().isShowBackButton()) || Version.getVersion() == 1) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

        authAccountText = findViewById(R.id.mAuthAccountText);
        agreementText = findViewById(R.id.agreement_tv);
        agreementContainer = findViewById(R.id.agreenment_container);

        agreementWrap = findViewById(R.id.agreement_wrap);
        // Tapping anywhere in the wrap flips the checkbox's selected state, and the get-code click
        // reads isSelected when agreementRequired is set. The checkbox is looked up only below
        // this line, which works because the listener reads it only at click time.
        agreementWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });
        agreementCheckBox = findViewById(R.id.agreement_rb);

        accountPassLoginBtn = findViewById(R.id.mAccountAndPassLoginBtn1);
        accountPassLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString();
                // The 100 passed here is the request code that onActivityResult turns into a login
                // through handleIntent.
                JTLoginActivity.startLogin(VerifyAccountAndPhoneActivity.this, 1, account, "", 100);
            }
        });
    }

    /**
     * Runs after bindViews and bindListeners, so every view field is set and the phone field may
     * already be prefilled and locked.
     */
    private void setupMode() {
        switch (targetMode) {
            case KEY_TO_PHONE_SMS: {
                // Version 1 uses the fixed SMS title and hides the password-login button with
                // INVISIBLE, which keeps its space in the layout. Version 2 styles the title from
                // the client config and shows the button.
                if (Version.getVersion() == 1) {
                    titleText.setText(R.string.sms_auth_code_login);
                    accountPassLoginBtn.setVisibility(View.INVISIBLE);
                } else if (2 == Version.getVersion()) {

                    if ((SsoManager.instance.getClientConfig() != null)) {
                        if (!SsoManager.instance.getClientConfig().isShowLogo()) {
                            titleText.setCompoundDrawables(null,null,null,null);
                        } else {
                            Drawable drawableLeft =
                                    getResources().getDrawable(R.drawable.ic_logo);
                            // setCompoundDrawables needs explicit bounds, so the logo is sized to
                            // its minimum width and height.
                            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                            titleText.setCompoundDrawables(drawableLeft,null,null,null);
                        }
                        titleText.setText(SsoManager.instance.getClientConfig().getTitle());
                        titleText.setTextColor(Color.parseColor("#222222"));
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    accountPassLoginBtn.setVisibility(View.VISIBLE);
                }
                // With no preset phone and country code, the phone field takes input focus. When
                // both are preset, and therefore locked in bindListeners, the title takes focus
                // instead.
                if (TextUtils.isEmpty(intentPhone) || TextUtils.isEmpty(intentInterCode)) {
                    phoneEdit.requestInputFocus();
                } else {
                    titleText.requestFocus();
                }

                // When the account field gains focus after both a phone and a country code have
                // been entered, the presenter loads the current channel for that phone and this
                // device id.
                accountEdit.setInputFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            if (!TextUtils.isEmpty(phoneEdit.getCountryCode())
                                    && !TextUtils.isEmpty(phoneEdit.getText())) {
                                loginPresenter.loadCurrentChannel(phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getDeviceId(VerifyAccountAndPhoneActivity.this));
                            }
                        }
                    }
                });

                // Reorders the layout so the phone comes first: authAccountText, then phoneEdit,
                // then accountEdit, then the get-code container.
                ConstraintSet set1 = new ConstraintSet();
                set1.clone(rootLayout);
                // phoneEdit 放在 authAccountText 下方
                set1.connect(R.id.mPhoneEdit, ConstraintSet.TOP, R.id.mAuthAccountText, ConstraintSet.BOTTOM);
                // accountEdit 放在 phoneEdit 下方
                set1.connect(R.id.mAccountEdit, ConstraintSet.TOP, R.id.mPhoneEdit, ConstraintSet.BOTTOM);
                set1.connect(R.id.get_code_container, ConstraintSet.TOP, R.id.mAccountEdit, ConstraintSet.BOTTOM);
                // 应用约束变更
                set1.applyTo(rootLayout);

                // 设置用户协议
                Map<String, String> map = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getHeaders();
                // Agreement links come from the client config's headers map, where each key is the
                // shown title and each value is the page opened on tap. With no config or an empty
                // map, nothing is shown and agreementRequired stays false.
                if (map != null && map.size() > 0) {

                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    int index = 0;
                    // index counts every entry, including ones skipped for an empty title or url.
                    // The prefix is added before the first shown entry, and the "、" separator goes after
                    // every entry except the map's last. Example: entries A, B, C give "我已阅读并同意
                    // A、B、C".
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        index++;
                        final String title = entry.getKey();
                        final String url = entry.getValue();
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            if (stringBuilder.length() == 0) {
                                stringBuilder.append("我已阅读并同意 ");
                            }
                            int itemStartIndex = stringBuilder.length();
                            stringBuilder.append(title);
                            if (index != map.size()) {
                                stringBuilder.append("、");
                            }
                            // Each title's span also covers its trailing separator and opens its
                            // own url in CommonWebViewActivity. The url is final so that the
                            // anonymous span can capture it.
                            AgreementClickableSpan clickableSpan = new AgreementClickableSpan(this, Color.parseColor("#0A70F5"), false) {
                                @Override
                                public void onClick(View view) {
                                    CommonWebViewActivity.start(VerifyAccountAndPhoneActivity.this, url);
                                }
                            };
                            stringBuilder.setSpan(clickableSpan, itemStartIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // This branch runs only when at least one entry produced agreement text. Once
                    // it runs, agreementRequired is true
                    // and the get-code button requires the checkbox to be ticked.
                    if (stringBuilder.length() > 0) {
                        agreementRequired = true;
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) getCodeBtn.getLayoutParams();
                        // Sets the get-code button's top margin to 15dp below the now-visible
                        // agreement row. The cast requires the button's parent to be a
                        // RelativeLayout.
                        layoutParams.topMargin = (int) SsoUtils.dpToPx(VerifyAccountAndPhoneActivity.this, 15);
                        getCodeBtn.setLayoutParams(layoutParams);
                        // The clickable spans receive taps only with LinkMovementMethod set. The
                        // white highlight colour replaces the default highlight shown on a tapped
                        // link.
                        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementText.setText(stringBuilder);
                        agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        agreementContainer.setVisibility(View.VISIBLE);
                    }
                }

                String entranceTitle = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getEntranceTitle();
                Map<String, View.OnClickListener> entranceListeners = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getClickListeners();
                // An EntranceView built from the config's click listeners and entrance title is
                // pinned to the bottom of the entrance layout, but only when at least one listener
                // exists.
                if (entranceListeners != null && entranceListeners.size() > 0) {
                    RelativeLayout relativeLayout = findViewById(R.id.entrance_relative_layout1);
                    EntranceView entranceView = new EntranceView(VerifyAccountAndPhoneActivity.this, entranceListeners, entranceTitle);
                    RelativeLayout.LayoutParams layoutParams = new
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    relativeLayout.addView(entranceView, layoutParams);
                }
            }
            break;
            // Password mode sets up the same focus rule, channel lookup and field order as SMS
            // mode, but adds no agreement, logo or entrance view.
            case KEY_TO_PASSWORD: {
                titleText.setText(R.string.forget_password);
                if (TextUtils.isEmpty(intentPhone) || TextUtils.isEmpty(intentInterCode)) {
                    phoneEdit.requestInputFocus();
                } else {
                    titleText.requestFocus();
                }

                accountEdit.setInputFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            if (!TextUtils.isEmpty(phoneEdit.getCountryCode())
                                    && !TextUtils.isEmpty(phoneEdit.getText())) {
                                loginPresenter.loadCurrentChannel(phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getDeviceId(VerifyAccountAndPhoneActivity.this));
                            }
                        }
                    }
                });

                ConstraintSet set1 = new ConstraintSet();
                set1.clone(rootLayout);
                // 放在 authAccountText 下方
                set1.connect(R.id.mPhoneEdit, ConstraintSet.TOP, R.id.mAuthAccountText, ConstraintSet.BOTTOM);
                // accountEdit 放在 phoneEdit 下方
                set1.connect(R.id.mAccountEdit, ConstraintSet.TOP, R.id.mPhoneEdit, ConstraintSet.BOTTOM);
                set1.connect(R.id.get_code_container, ConstraintSet.TOP, R.id.mAccountEdit, ConstraintSet.BOTTOM);
                // 应用约束变更
                set1.applyTo(rootLayout);
            }
            break;
            // Both device-verify modes hide the account field and show the intent's account as
            // text, and the unable-to-verify button replaces the feedback button. accountEdit
            // still holds intentAccount, so the get-code enable rule still sees it.
            case KEY_TO_PHONE_DEVICE_VERIFY:
                titleText.setText(R.string.phone_sms_verify);
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + intentAccount);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            case KEY_TO_SET_PASSWORD:
                titleText.setText(R.string.sso_modify_password);
                // Focus goes to the account field while it is empty, and otherwise straight to the
                // phone field.
                if (TextUtils.isEmpty(accountEdit.getText())) {
                    accountEdit.requestInputFocus();
                } else {
                    phoneEdit.requestInputFocus();
                }
                break;
            case KEY_TO_DEVICE_TRUST_VERIFY:
                titleText.setText(R.string.phone_device_trust_verify);
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + intentAccount);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
        }
        // A non-empty fromTitle overrides any title the mode set, including the version 2 config
        // title.
        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindListeners() {
        // A preset phone and country code are applied before the phone text watcher is attached,
        // so the button is enabled explicitly here and the country code is locked. Without both,
        // tapping the country code opens CountryCodeActivity with request code 10.
        if (!TextUtils.isEmpty(intentPhone) && !TextUtils.isEmpty(intentInterCode)) {
            phoneEdit.setCountryCodeEnabled(false);
            phoneEdit.setText(intentPhone);
            phoneEdit.setCountryCode(intentInterCode);
            getCodeBtn.setEnabled(true);
        } else {
            phoneEdit.setOnCountryCodeClickListener(new LoginEditText.OnCountryCodeClickListener() {
                @Override
                public void onCountryCodeClick() {
                    Intent intent2Pick = new Intent(VerifyAccountAndPhoneActivity.this, CountryCodeActivity.class);
                    startActivityForResult(intent2Pick, 10);
                }
            });
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both watchers apply the same rule: the get-code button is enabled only while neither the
        // phone text nor the account text is empty.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phoneEdit.getText())
                        && !TextUtils.isEmpty(accountEdit.getText())) {
                    getCodeBtn.setEnabled(true);
                } else {
                    getCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phoneEdit.getText())
                        && !TextUtils.isEmpty(accountEdit.getText())) {
                    getCodeBtn.setEnabled(true);
                } else {
                    getCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When agreement links are shown, an unticked checkbox blocks the request with a
                // toast. Otherwise the click is reported, and the presenter checks the account,
                // country code and phone together with this device id.
                if (agreementRequired && !agreementCheckBox.isSelected()) {
                    Toast.makeText(VerifyAccountAndPhoneActivity.this,"请勾选同意后再进行登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                PageEventReporter.reportClick(VerifyAccountAndPhoneActivity.this, "b_oa_ndvvzak7_mc", "c_oa_e82mgbkk", null);
                loginPresenter.checkChannelAndLogin(accountEdit.getText(), phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getDeviceId(VerifyAccountAndPhoneActivity.this));
            }
        });
        unableAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SsoUtils.openFeedback(VerifyAccountAndPhoneActivity.this, presenter);
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SsoUtils.openFeedback(VerifyAccountAndPhoneActivity.this, presenter);
            }
        });

        // 监听键盘弹出，避免紧挨着登录按钮的输入框被遮挡
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootLayout.getWindowVisibleDisplayFrame(r);

                        // The keyboard counts as open when the hidden area below the visible frame
                        // is taller than a third of the root view's height. Example: screenHeight
                        // 2000 gives maxHeight 666, and a visible frame ending at r.bottom 1100
                        // leaves heightDifference 900, so the keyboard is treated as open.
                        int screenHeight = rootLayout.getRootView().getHeight();
                        // 若不可视区域高度大于 screenHeight/3，则为弹出状态
                        int maxHeight = screenHeight / 3;
                        // 获取区域 底部位置
                        int buttonBottom = (int) (getCodeBtn.getBottom() +
                                SsoUtils.dipToPx(16, getResources().getDisplayMetrics()));

                        int heightDifference = screenHeight - r.bottom;
                        int offset = 0;
                        if (heightDifference > maxHeight) {
                            // 键盘弹出状态
                            if (!layoutRaised) {
                                // The layout moves only if the button's bottom plus 16dp falls
                                // below the visible frame, and then by that overlap plus another
                                // 16dp. Example: getBottom 1300 and 16dp = 48px give buttonBottom
                                // 1348; with r.bottom 1100 the offset is -(1348 - 1100 + 48) =
                                // -296.
                                if (r.bottom < buttonBottom) {
                                    offset = -(int) (buttonBottom - r.bottom
                                            + SsoUtils.dipToPx(16, getResources().getDisplayMetrics()));
                                }
                                // layoutRaised is set even when the offset stays 0 and
                                // translateLayout does nothing. Later layout passes while the
                                // keyboard stays open therefore skip the calculation, and closing
                                // the keyboard animates back to 0.
                                layoutRaised = true;
                                translateLayout(offset);
                            }
                        } else if (layoutRaised) {
                            layoutRaised = false;
                            resetTranslation();
                        }
                    }
                }
        );

    }

    /**
     * Animates rootLayout back to no vertical shift over 200 ms with a decelerating curve.
     */
    private void resetTranslation() {
        rootLayout.animate().translationY(0).setDuration(200).setInterpolator
                (new DecelerateInterpolator()).start();
    }

    /**
     * Animates rootLayout's vertical shift to offset over 200 ms; a negative offset moves it up.
     * An offset of 0 starts no animation.
     */
    private void translateLayout(int offset) {
        if (offset == 0) {
            return;
        }
        rootLayout.animate().translationY(offset).setDuration(200).setInterpolator
                (new DecelerateInterpolator()).start();
    }

    /**
     * Starts the screen in SMS mode with the account prefilled. No back-from marker is set, so
     * handleIntent does nothing for this launch.
     */
    public static void launchWithAccount(Activity context, String account) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra("intent_key_to", KEY_TO_PHONE_SMS);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing instance of this screen in the task receives the
     * intent through onNewIntent instead of a new instance being created. handleIntent then
     * handles the "other_login_success" marker and the result JSON.
     */
    public static void launchAfterOtherLogin(Activity context, String loginResult) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 自定义flag
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra(KEY_LOGIN_RESULT, loginResult);
        context.startActivity(intent);
    }

    /**
     * Same launch as launchAfterOtherLogin, except that a positive requestCode starts it for a
     * result. Zero or a negative value falls back to startActivity.
     */
    public static void launchWithLoginResult(Activity context, String loginResult, int requestCode) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 自定义flag
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra(KEY_LOGIN_RESULT, loginResult);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }


    @Override
    public void onStart2() {
        // Shows the progress dialog, which onFinish dismisses.
        presenter.showProgress("请稍候");
    }

    @Override
    public void onFinish() {
        presenter.dismissProgress();

    }

    @Override
    public void onCancel3() {
        // Shows the degraded-mode message and switches to JTLoginActivity's degraded login.
        Toast.makeText(this, R.string.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.startDegradedLogin(this);
    }

    @Override
    public void showLoading() {
        // Opens SmsCaptchaCodeActivity with the entered phone, country code and account, and
        // passes targetMode as its KEY_FROM.
        SsoUtils.logInfo(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phoneEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, phoneEdit.getCountryCode());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, accountEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, this.targetMode);
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        SsoUtils.logInfo(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        SsoUtils.logInfo(this, "检查手机号和mis是否匹配 需要图形验证码");
        //图形验证码
        ImgAuthCodeFragment fragment = ImgAuthCodeFragment.newInstanceForAccount(accountEdit.getText());
        fragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                // Confirming the captcha repeats checkPhoneAndMis with the country code and number
                // joined by "-". For example, code 86 and number 12345 give "86-12345".
                loginPresenter.checkPhoneAndMis(phoneEdit.getCountryCode() + "-" + phoneEdit.getText(), accountEdit.getText(), SsoUtils.getDeviceId(VerifyAccountAndPhoneActivity.this), null);
            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the activity state has
        // been saved.
        getFragmentManager().beginTransaction().add(fragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void showHint(@NonNull String message) {
        SsoUtils.logInfo(this, "检查手机号和mis是否匹配 错误次数过多，得到一个警告" + message);
        // A span colours the whole message with color_333333 before it goes into an AlertDialog
        // whose only button dismisses it.
        SpannableString messageSS = new SpannableString(message);
        messageSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyAccountAndPhoneActivity.this);
        builder.setMessage(messageSS);
        builder.setPositiveButton(getString(R.string.sso_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showWarning(@NonNull String message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialogs and releases the login presenter through dispose.
        this.presenter.dismissAll();
        this.loginPresenter.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the country code picker; a successful result's "country_code" extra
        // replaces the phone field's code.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String countryCode = data.getStringExtra("country_code");
                phoneEdit.setCountryCode(countryCode);
            }
        } else if (requestCode == 102) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String loginToken = data.getStringExtra("token");
                    if (!TextUtils.isEmpty(loginToken)) {
                        loginPresenter.loginByThirdParty(loginToken, SsoUtils.getDeviceId(VerifyAccountAndPhoneActivity.this));
                    }
                }
            }
        } else if (requestCode == 100) {
            // The password sign-in's result (the SSO web page's when its H5 switch is on) is taken as
            // a sign-in from the other login screens.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // putExtra returns the same Intent, so handleIntent receives the result data with
                // the marker added and reads its login_result extra.
                handleIntent(data.putExtra("intent_key_back_from", "other_login_success"));
            }
        }
    }

    @Override
    public boolean checkCredentials(String from, String loginUrl, String thirdLoginTypes, String loginToken) {
        // Returns false only outside password mode, when from is not "sso" and loginUrl is
        // non-empty, after opening CommonWebViewActivity.startForResult102 with that url. Every
        // other path returns true. Example: targetMode KEY_TO_PHONE_SMS, from "sso" and token
        // "abc" set the account field to "abc" and return true.
        if (KEY_TO_PASSWORD == this.targetMode) {
            if (!TextUtils.isEmpty(loginToken)) {
                accountEdit.setText(loginToken);
                return true;
            }
        } else {
            if (!"sso".equals(from) && !TextUtils.isEmpty(loginUrl)) {
                SsoUtils.prepareWebView(this);
                CommonWebViewActivity.startForResult102(this, loginUrl);
                return false;
            }
            if (!TextUtils.isEmpty(loginToken)) {
                accountEdit.setText(loginToken);
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean isValidAccount(String account) {
        // Only password mode acts here. It shows a confirm dialog, writes the account into the
        // field, and returns true at once without waiting for the user's choice. Every other mode
        // returns false.
        if (KEY_TO_PASSWORD == this.targetMode) {
            presenter.showConfirmDialog(getString(R.string.sso_forget_password_account_message), new DialogHelper.CaptchaCallback() {
                @Override
                public void onConfirm() {

                    // The page opened on confirm depends on the environment config: test, ppe and
                    // dev configs get one address, and every other config gets the other.
                    EnvConfigProvider.ServerConfig serverConfig = EnvConfigProvider.getConfig();
                    String EnterpriseRegisTestUrl = serverConfig instanceof EnvConfigProvider.TestEnvConfig
                            || serverConfig instanceof EnvConfigProvider.PpeEnvConfig
                            || serverConfig instanceof EnvConfigProvider.DevEnvConfig
                            ? "http://account.test.example/pwdFind?redirect_url=http%3A%2F%2Faccount.test.example%2Flogin%3Fredirect_url%3Dhttp%253A%252F%252Fim.test.example"

                            : "https://portal.example/home/pwdFind?redirect_url=https%3A%2F%2Fportal.example%2Fhome%2Flogin%3Fredirect_url%3Dhttps%253A%252F%252Fportal.example";
                    CommonWebViewActivity.start(VerifyAccountAndPhoneActivity.this, EnterpriseRegisTestUrl);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.sso_cancel), getString(R.string.sso_next_step));
            accountEdit.setText(account);
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse loginResponse) {
        // Version 1 hands the ticket fields as JSON to JTLoginActivity.startOtherLoginSuccess and
        // finishes; a null response or data throws inside the try and is only printed. Version 2
        // skips a null response or data and passes the same fields plus their JSON to
        // processLoginSuccess. Other versions do nothing.
        if (Version.getVersion() == 1) {
            SsoUtils.logInfo(this, "三方passport登录成功");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ssoid", loginResponse.getData().getSsoid());
                jsonObject.put("tgc", loginResponse.getData().getTgc());
                jsonObject.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
                jsonObject.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
                jsonObject.put("account", loginResponse.getData().getAccount());
                jsonObject.put("firstLoginType", loginResponse.getData().getFirstLoginType());
                jsonObject.put("ssoIdExpireTime", loginResponse.getData().getSsoIdExpireTime());
                JTLoginActivity.startOtherLoginSuccess(this, jsonObject.toString());
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (2 == Version.getVersion()) {
            if (loginResponse != null && loginResponse.getData() != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ssoid", loginResponse.getData().getSsoid());
                    jsonObject.put("tgc", loginResponse.getData().getTgc());
                    jsonObject.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
                    jsonObject.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
                    jsonObject.put("account", loginResponse.getData().getAccount());
                    jsonObject.put("firstLoginType", loginResponse.getData().getFirstLoginType());
                    jsonObject.put("ssoIdExpireTime", loginResponse.getData().getSsoIdExpireTime());

                    processLoginSuccess(loginResponse.getData().getSsoid(), loginResponse.getData().getTgc(), loginResponse.getData().getTgcCookieExpireTime(),
                            loginResponse.getData().getTgcCookieName(), loginResponse.getData().getAccount(),
                            loginResponse.getData().getFirstLoginType(), loginResponse.getData().getSsoIdExpireTime(), jsonObject.toString());

                } catch (JSONException e) {
                    SsoUtils.logError(e);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Acts only when the "intent_key_back_from" extra equals "other_login_success" and a
        // non-empty "login_result" JSON is present. Malformed JSON is caught and printed, and no
        // login is delivered.
        if (intent != null) {
            String from = intent.getStringExtra("intent_key_back_from");
            if (TextUtils.isEmpty(from)) {
                return;
            }

            if ("other_login_success".equals(from)) {
                String loginResultJson = intent.getStringExtra(KEY_LOGIN_RESULT);
                SsoUtils.logInfo(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResultJson)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(loginResultJson);
                    // Every field uses opt*, so a missing key falls back to "" or 0.
                    processLoginSuccess(jsonObject.optString("ssoid"), jsonObject.optString("tgc"), jsonObject.optInt("tgcCookieExpireTime")
                            , jsonObject.optString("tgcCookieName"), jsonObject.optString("account"), jsonObject.optString("firstLoginType")
                            , jsonObject.optLong("ssoIdExpireTime"), jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void processLoginSuccess(String ssoId, String tgc, int tgcExp, String tgcCookieName, String account
            , String firstLoginType, long ssoIdExpireTime, String loginResultJson) {
        SsoUtils.logInfo(this, "VerifyAccountAndPhoneActivity   processLoginSuccess tgcCookieName: " + tgcCookieName);
        this.account = account;
        // Stores the ticket in LoginInfo, the cookie name in SsoPrefs under "key_tgc_cookie", and
        // then the cookie itself. A cookie failure, caught as Throwable, is logged and does not
        // stop the result from being delivered.
        LoginInfo.getInstance().setTgc(tgc);
        SsoPrefs.getInstance().putString("key_tgc_cookie", tgcCookieName);
        try {
            CookieStore.Companion.getInstance().saveCookie(tgcExp, tgcCookieName, tgc);
        } catch (Throwable e) {
            SsoUtils.logError(e);
        }
        try {
            Intent data = new Intent();
            Gson gson = new Gson();
            // LoginResult takes the configured client id; a null account becomes "", and an empty
            // firstLoginType becomes null.
            LoginResult loginResult = new LoginResult(ssoId, EnvConfigProvider.getConfig().getClientId(), this.account == null ? "" : this.account,
                    TextUtils.isEmpty(firstLoginType) ? null : firstLoginType, ssoIdExpireTime, loginResultJson);
            String result = gson.toJson(loginResult);
            // When isDxClientLogin is true, the JSON goes to onLoginResult and this screen stays
            // open. Otherwise listeners are notified, the JSON is set as the OK result under
            // "login_result", and the screen finishes. The fade transition is applied on both
            // paths.
            if (LoginLauncher.isDxClientLogin()) {
                onLoginResult(result);
            } else {
                LoginCallbackManager.getInstance().notifyLoginSuccess(result);
                data.putExtra(KEY_LOGIN_RESULT, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the Gson JSON of LoginResult from processLoginSuccess on the isDxClientLogin path.
     */
    public void onLoginResult(String result) {

    }


}
