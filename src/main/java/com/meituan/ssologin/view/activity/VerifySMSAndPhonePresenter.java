/*
 * Activity screen that collects a phone number with its country code, and sometimes an account
 * name, and passes them to a ChannelLoginPresenter before the SMS-code step. onCreate reads the
 * intent extras, finds the views and attaches listeners. It then sets the title, field order,
 * agreement links and extra entrances according to the integer loginType. The presenter is built
 * with this activity as its PasswordView. The overridden callbacks below show loading, open the
 * SMS-code screen, show an image captcha, a warning dialog or an error, or open a web login whose
 * token returns through onActivityResult. Login results from onLoginSuccess, or from an intent
 * marked other_login_success, both end in processLoginSuccess. That method stores the ticket,
 * writes a WebView cookie and reports the result.
 */
package com.meituan.ssologin.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.ChannelLoginPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.login.LoginCallbackManager;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.login.PasswordView;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.widget.AgreementClickableSpan;
import com.meituan.ssologin.view.widget.EntranceView;
import com.meituan.ssologin.view.widget.LoginEditText;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners, presenter callbacks and onActivityResult all run after onCreate and read these same
 * fields. initViews assigns every view field, so nothing may touch the views before that call.
 */
public class VerifySMSAndPhonePresenter extends BaseActivity implements PasswordView {
    private LoginEditText accountEdit;
    private LoginEditText phoneEdit;
    private Button getCodeBtn;
    private TextView backBtn;
    private TextView unableAuthBtn;
    private TextView feedbackBtn;
    private ConstraintLayout rootLayout;
    /**
     * True while the keyboard is judged open. The global layout listener flips it so the shift and
     * reset animations run once per keyboard change instead of on every layout pass.
     */
    private boolean layoutShifted = false;
    private DialogHelper loadingHelper;
    private TextView titleText;
    /**
     * Picks the screen variant in setupByLoginType and is forwarded to the SMS-code screen. Value
     * 1 also changes how checkCredentials and isValidAccount respond.
     */
    private int loginType;
    private int fromType;
    private String fromTitle;
    /**
     * When both phoneNumber and interCode are non-empty, the phone field is filled and locked, and
     * no country-code picker is attached.
     */
    private String phoneNumber;
    private String interCode;


    /**
     * Set by processLoginSuccess from the reported account; a null value is later replaced by ""
     * in the LoginResult.
     */
    private String account;

    private String accountName;
    private TextView accountLoginBtn;
    private ChannelLoginPresenter loginPresenter;
    private TextView authAccountText;

    private View agreementWrap;
    private View agreementContainer;
    private TextView agreementText;
    private ImageView agreementCheck;
    /**
     * Set only when setupByLoginType appended at least one agreement link. While it is true,
     * getCodeBtn refuses to proceed until agreementCheck is selected.
     */
    private boolean hasAgreement;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_verify_sms_and_phone);
        // The presenter receives this activity as its PasswordView, which is why the view
        // callbacks further down are overrides.
        loginPresenter = new ChannelLoginPresenter(this);
        loadingHelper = new DialogHelper(this);
        // handleIntent runs before any view lookup. It may finish the activity through
        // processLoginSuccess, and that path reads no view fields. Extras must be read before
        // initViews, because initViews fills phoneEdit from phoneNumber.
        handleIntent(getIntent());
        readIntentExtras(getIntent());
        initViews();
        bindListeners();
        // The account text is set before setupByLoginType, so loginType 3 can choose focus by
        // whether this field is empty.
        accountEdit.setText(accountName);
        // A preset, locked phone keeps getCodeBtn enabled whatever the account field holds.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(interCode)) {
            getCodeBtn.setEnabled(true);
        }
        setupByLoginType();
    }

    private void readIntentExtras(Intent intent) {
        // Missing extras default to loginType 0 and fromType 2. The string extras stay null when
        // absent, and the later TextUtils.isEmpty checks treat null like empty.
        loginType = intent.getIntExtra("intent_key_to", 0);
        fromType = intent.getIntExtra("intent_key_from", 2);
        accountName = intent.getStringExtra("intent_key_account");
        fromTitle = intent.getStringExtra("intent_key_from_title");
        phoneNumber = intent.getStringExtra("intent_key_phone");
        interCode = intent.getStringExtra("intent_key_inter_code");
    }

    private void initViews() {
        rootLayout = findViewById(AppResources.Id.mRootLayout);
        titleText = findViewById(AppResources.Id.mTitleText);
        accountEdit = findViewById(AppResources.Id.mAccountEdit);
        phoneEdit = findViewById(AppResources.Id.mPhoneEdit);
        // phoneNumber may still be null here. bindListeners sets the text again, together with the
        // country code, when a preset phone was supplied.
        phoneEdit.setText(phoneNumber);
        getCodeBtn = findViewById(AppResources.Id.mGetCodeBtn);
        backBtn = findViewById(AppResources.Id.mBackBtn);
        unableAuthBtn = findViewById(AppResources.Id.mUnableAuthBtn);
        feedbackBtn = findViewById(AppResources.Id.mFeedbackBtn);
        // With no client config, neither the feedback nor the back button visibility changes, so
        // both keep the layout's defaults.
        if (SsoManager.instance.getClientConfig() != null) {
            if (!SsoManager.instance.getClientConfig().hasExtraEntries()) {
                feedbackBtn.setVisibility(View.GONE);
            }
            // && binds tighter than ||. The back button shows for version 1, or for version 2 when
            // the config asks for it, and is hidden otherwise.
            if (2 == Version.getVersion() && SsoManager.instance.getClientConfig().isShowBackButton() ||
                    Version.getVersion() == 1) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
        authAccountText = findViewById(AppResources.Id.mAuthAccountText);
        agreementText = findViewById(AppResources.Id.agreement_tv);
        agreementContainer = findViewById(AppResources.Id.agreenment_container);
        agreementWrap = findViewById(AppResources.Id.agreement_wrap);
        agreementCheck = findViewById(AppResources.Id.agreement_rb);
        // The whole wrap area acts as the checkbox. Each tap flips agreementCheck's selected
        // state, and that state is the only thing getCodeBtn checks.
        agreementWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheck.setSelected(!agreementCheck.isSelected());
            }
        });
        accountLoginBtn = findViewById(AppResources.Id.mAccountAndPassLoginBtn1);
        accountLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JTLoginActivity with type 1, the account currently typed, an empty string
                // and request code 100. onActivityResult reacts only to codes 10 and 102.
                String account = accountEdit.getText().toString();
                JTLoginActivity.startLogin(VerifySMSAndPhonePresenter.this, 1, account, "", 100);
            }
        });

    }

    private void setupByLoginType() {
        // Titles per type are 0 sms_auth_code_login, 1 forget_password, 2 phone_sms_verify, 3
        // sso_modify_password and 4 phone_device_trust_verify. Any other value keeps the layout as
        // inflated, and a non-empty fromTitle replaces whichever title was chosen.
        switch (loginType) {
            case 0:
                // Version 1 uses a fixed title and hides the account-password entry. Version 2
                // takes the title, optional logo and colors from the client config and shows that
                // entry.
                if (1 == Version.getVersion()) {
                    titleText.setText(AppResources.Strings.sms_auth_code_login);
                    accountLoginBtn.setVisibility(View.INVISIBLE);
                } else if (2 == Version.getVersion()) {
                    if (SsoManager.instance.getClientConfig() != null) {
                        if (SsoManager.instance.getClientConfig().isShowLogo()) {
                            Drawable drawable = getResources().getDrawable(AppResources.Drawable.ic_logo);
                            // setCompoundDrawables draws nothing for a drawable with empty bounds,
                            // so the drawable is sized to its minimum width and height first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            titleText.setCompoundDrawables(null, null, null, null);
                        }
                        titleText.setText(SsoManager.instance.getClientConfig().getTitle());
                        titleText.setTextColor(Color.parseColor("#222222"));
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    accountLoginBtn.setVisibility(View.VISIBLE);
                }
                //有输入了手机号
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(interCode)) {
                    // With a preset, locked phone, the title takes focus instead of an input
                    // field. Otherwise the phone field gets input focus.
                    titleText.requestFocus();
                } else {
                    phoneEdit.requestInputFocus();
                }
                // When select-account login is enabled, the account field is hidden. The phone
                // watcher in bindListeners then enables getCodeBtn from the phone alone.
                if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                    accountEdit.setVisibility(View.GONE);
                }
                // Focusing the account field after a country code and phone are entered asks the
                // presenter to load the channel for that phone and this device's id. Nothing is
                // requested while either value is empty.
                accountEdit.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && !TextUtils.isEmpty(phoneEdit.getCountryCode()) && !TextUtils.isEmpty(phoneEdit.getText())) {
                            loginPresenter.loadCurrentChannel(phoneEdit.getCountryCode(),
                                    phoneEdit.getText(), SsoUtils.getDeviceId(VerifySMSAndPhonePresenter.this));
                        }
                    }
                });
                // Clones the current constraints and rewires the vertical order to auth-account
                // text, phone, account, then the code-button container. Only types 0 and 1 put the
                // phone field above the account field this way.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.connect(AppResources.Id.mPhoneEdit, ConstraintSet.TOP, AppResources.Id.mAuthAccountText, ConstraintSet.BOTTOM);
                constraintSet.connect(AppResources.Id.mAccountEdit, ConstraintSet.TOP, AppResources.Id.mPhoneEdit, ConstraintSet.BOTTOM);
                constraintSet.connect(AppResources.Id.get_code_container, ConstraintSet.TOP, AppResources.Id.mAccountEdit, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                //初始化协议组件
                Map<String, String> agreementLinkMap = SsoManager.instance.getClientConfig() != null
                        ? SsoManager.instance.getClientConfig().getHeaders() : null;
                if (agreementLinkMap != null && agreementLinkMap.size() > 0) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    int index = 0;
                    // index counts every entry, including skipped ones, so the "、" separator
                    // depends on position in the map. The prefix goes before the first appended
                    // link. With entries A, B, C the text is "我已阅读并同意 A、B、C".
                    for (Map.Entry<String, String> entry : agreementLinkMap.entrySet()) {
                        index++;
                        final String key = entry.getKey();
                        final String url = entry.getValue();
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
                            continue;
                        }
                        if (spannableString.length() == 0) {
                            spannableString.append("我已阅读并同意 ");
                        }
                        int startIndex = spannableString.length();
                        spannableString.append(key);
                        if (index != agreementLinkMap.size()) {
                            spannableString.append("、");
                        }
                        // Each span runs from startIndex to the current end, so it covers the key
                        // plus any trailing separator. It opens CommonWebViewActivity with that
                        // entry's url, captured as a final local.
                        spannableString.setSpan(new AgreementClickableSpan(this, Color.parseColor("#0A70F5"), false) {
                            @Override
                            public void onClick(View widget) {
                                CommonWebViewActivity.start(VerifySMSAndPhonePresenter.this, url);
                            }
                        }, startIndex, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // This holds when at least one link was appended. Setting hasAgreement makes
                    // getCodeBtn require the checkbox.
                    if (spannableString.length() > 0) {
                        hasAgreement = true;
                        // This cast only works while getCodeBtn's parent is a RelativeLayout; any
                        // other parent type would throw ClassCastException.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getCodeBtn.getLayoutParams();
                        layoutParams.topMargin = (int) SsoUtils.dp2px(this, 15.0F);
                        getCodeBtn.setLayoutParams(layoutParams);
                        // LinkMovementMethod routes taps on the text to the ClickableSpan
                        // subclasses. Without it the links render but do not respond.
                        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementText.setText(spannableString);
                        //去除点击高亮
                        agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        agreementContainer.setVisibility(View.VISIBLE);
                    }
                }
                //扩展入口初始化
                String tabName = SsoManager.instance.getClientConfig() != null
                        ? SsoManager.instance.getClientConfig().getEntranceTitle() : null;
                Map<String, View.OnClickListener> entranceLinkMap = SsoManager.instance.getClientConfig() != null
                        ? SsoManager.instance.getClientConfig().getClickListeners() : null;
                // An EntranceView built from the config's listener map and the optional tab title
                // is pinned to the bottom of entrance_relative_layout1. An absent or empty map
                // adds nothing.
                if (entranceLinkMap != null && entranceLinkMap.size() > 0) {
                    RelativeLayout entranceRelativeLayout = findViewById(AppResources.Id.entrance_relative_layout1);
                    EntranceView entranceView = new EntranceView(this, entranceLinkMap, tabName);
                    RelativeLayout.LayoutParams entranceLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    entranceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    entranceRelativeLayout.addView(entranceView, entranceLayoutParams);
                }
                break;
            case 1:
                // Same focus rule, channel-lookup focus listener and field order as type 0, but
                // with no agreement row, no entrances and no version-specific title handling.
                titleText.setText(AppResources.Strings.forget_password);
                //有输入了手机号
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(interCode)) {
                    titleText.requestFocus();
                } else {
                    phoneEdit.requestInputFocus();
                }
                accountEdit.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && !TextUtils.isEmpty(phoneEdit.getCountryCode()) && !TextUtils.isEmpty(phoneEdit.getText())) {
                            loginPresenter.loadCurrentChannel(phoneEdit.getCountryCode(),
                                    phoneEdit.getText(), SsoUtils.getDeviceId(VerifySMSAndPhonePresenter.this));
                        }
                    }
                });
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(rootLayout);
                constraintSet1.connect(AppResources.Id.mPhoneEdit, ConstraintSet.TOP, AppResources.Id.mAuthAccountText, ConstraintSet.BOTTOM);
                constraintSet1.connect(AppResources.Id.mAccountEdit, ConstraintSet.TOP, AppResources.Id.mPhoneEdit, ConstraintSet.BOTTOM);
                constraintSet1.connect(AppResources.Id.get_code_container, ConstraintSet.TOP, AppResources.Id.mAccountEdit, ConstraintSet.BOTTOM);
                constraintSet1.applyTo(rootLayout);

                break;
            case 2:
                // Types 2 and 4 verify a known account. The account field is hidden, the account
                // from the intent is shown as text, and the unable-to-authenticate button replaces
                // feedback. A null accountName is shown as "null" by string concatenation.
                titleText.setText(AppResources.Strings.phone_sms_verify);
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + accountName);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            case 3:
                titleText.setText(AppResources.Strings.sso_modify_password);
                // onCreate has already set the account text from the intent, so a supplied account
                // sends focus to the phone field and an empty one to the account field.
                if (TextUtils.isEmpty(accountEdit.getText())) {
                    accountEdit.requestInputFocus();
                } else {
                    phoneEdit.requestInputFocus();
                }
                break;
            case 4:
                titleText.setText(AppResources.Strings.phone_device_trust_verify);
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + accountName);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void bindListeners() {
        //直接填充并锁定手机号
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(interCode)) {
            phoneEdit.setEditable(false);
            phoneEdit.setText(phoneNumber);
            phoneEdit.setCountryCode(interCode);
            getCodeBtn.setEnabled(true);
        } else {
            phoneEdit.setOnCountryCodeClickListener(new LoginEditText.OnCountryCodeClickListener() {
                @Override
                public void onCountryCodeClick() {
                    Intent intent = new Intent(VerifySMSAndPhonePresenter.this, CountryCodeActivity.class);
                    startActivityForResult(intent, 10);
                }
            });
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Requires both phone and account to be non-empty. Unlike the phone watcher below, it
        // ignores the select-account flag.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(accountEdit.getText())) {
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
                // With select-account login on, the account field can be hidden, so only the phone
                // decides. Example: phone "5550100" with an empty account enables the button here
                // but not in the other branch.
                if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                    //验证码登陆场景没有获取帐号信息
                    if (!TextUtils.isEmpty(phoneEdit.getText())) {
                        getCodeBtn.setEnabled(true);
                    } else {
                        getCodeBtn.setEnabled(false);
                    }

                } else {
                    if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(accountEdit.getText())) {
                        getCodeBtn.setEnabled(true);
                    } else {
                        getCodeBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // After the agreement gate passes, the typed account, country code, phone and this
        // device's id go to checkChannelAndLogin. The click itself opens no screen.
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否弹出协议未同意提示
                if (hasAgreement && !agreementCheck.isSelected()) {
                    Toast.makeText(VerifySMSAndPhonePresenter.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginPresenter.checkChannelAndLogin(accountEdit.getText(), phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getDeviceId(VerifySMSAndPhonePresenter.this));
            }
        });
        // The unable-to-authenticate and feedback buttons call the same SsoUtils.openFeedback with
        // loadingHelper.
        unableAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoUtils.openFeedback(VerifySMSAndPhonePresenter.this, loadingHelper);
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoUtils.openFeedback(VerifySMSAndPhonePresenter.this, loadingHelper);
            }
        });

        // The keyboard counts as open when the area hidden below the visible frame exceeds a third
        // of the root height. Example: a root of 1920px gives a threshold of 640, and a visible
        // bottom of 1100 hides 820, so it is open. With the button bottom at 1200 and 16dp at
        // 48px, the padded bottom 1248 exceeds 1100. translationY is then -(1248 - 1100 + 48) =
        // -196.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int keypadHeight = screenHeight / 3; // 如果高度差大于此值，则键盘可能显示

                int buttoneBottomWithPadding = (int) (getCodeBtn.getBottom()
                        + SsoUtils.dipToPx(16, getResources().getDisplayMetrics()));

                // r.bottom is the lowest visible pixel of the window, so this difference is the
                // height hidden below it.
                int keypadHeight2 = screenHeight - r.bottom;
                if (keypadHeight2 > keypadHeight) {
                    // layoutShifted is set even when translationY stays 0. Later layout passes
                    // then do nothing until the keyboard state flips, and the reset animates from
                    // 0 to 0.
                    if (!layoutShifted) {
                        int translationY = 0;
                        if (r.bottom < buttoneBottomWithPadding) {
                            translationY = (int) (-(buttoneBottomWithPadding - r.bottom +
                                    SsoUtils.dipToPx(16, getResources().getDisplayMetrics())));
                        }
                        layoutShifted = true;
                        shiftLayout(translationY);
                    }
                } else {
                    if (layoutShifted) {
                        layoutShifted = false;
                        resetLayoutShift();
                    }
                }
            }
        });
    }

    /**
     * Animates the root back to translation 0 over 200ms. It is called only after a shifted state
     * is seen and the keyboard closes.
     */
    private void resetLayoutShift() {
        rootLayout.animate()
                .translationY(0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Zero means the padded button already clears the visible frame, so nothing animates. A
     * negative value slides the whole root up over 200ms with deceleration.
     */
    private void shiftLayout(int translationY) {
        if (translationY == 0) {
            return;
        }
        rootLayout.animate()
                .translationY(translationY)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void onStart2() {
        // Shows the loading dialog with the text "请稍候"; onFinish dismisses it through the same
        // helper.
        loadingHelper.showLoading("请稍候");
    }

    @Override
    public void onFinish() {
        loadingHelper.dismissLoading();
    }

    @Override
    public void onCancel3() {
        // Shows degraded_info and starts JTLoginActivity's degraded login. finish is not called,
        // so this screen stays in the back stack.
        Toast.makeText(this, AppResources.Strings.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.startDegradedLogin(this);
    }

    @Override
    public void showHint(@NonNull String password) {
    }

    @Override
    public void showLoading() {
        // Logged as a successful phone-and-account match check, it opens SmsCaptchaCodeActivity.
        // The phone, country code and account are read from the fields at this moment, and
        // loginType is passed as the from value.
        SsoUtils.log(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phoneEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, phoneEdit.getCountryCode());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, accountEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, loginType);
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        // Logs the failure text and shows the same message as a short toast. No field or button
        // state is reset.
        SsoUtils.log(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + message);
        Toast.makeText(VerifySMSAndPhonePresenter.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        // Logged as needing an image captcha, it adds ImgAuthCodeFragment for the typed account.
        // Confirming reruns checkPhoneAndMis with the country code, a hyphen and the number: "86"
        // and "5550100" give "86-5550100", and the last argument is null. Cancelling does nothing.
        SsoUtils.log(this, "检查手机号和mis是否匹配 需要图形验证码");
        ImgAuthCodeFragment imgAuthCodeFragment = ImgAuthCodeFragment.newInstanceForAccount(accountEdit.getText());
        imgAuthCodeFragment.setCallback(new DialogHelper.CaptchaCallback() {

            @Override
            public void onConfirm() {
                loginPresenter.checkPhoneAndMis(phoneEdit.getCountryCode() + "-" + phoneEdit.getText(),
                        accountEdit.getText(), SsoUtils.getDeviceId(VerifySMSAndPhonePresenter.this), null);
            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state, accepting that the addition may be lost on restore.
        getFragmentManager().beginTransaction().add(imgAuthCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void showWarning(@NonNull String message) {
        // Logged as a warning after too many errors. The whole message is colored color_333333 and
        // shown in an AlertDialog whose only button, sso_know, just dismisses it.
        SsoUtils.log(this, "检查手机号和mis是否匹配 错误次数过多，得到一个警告" + message);
        SpannableString msp = new SpannableString(message);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.Color.color_333333)),
                0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msp);
        builder.setPositiveButton(getString(AppResources.Strings.sso_know), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog helper and presenter created in onCreate are released here; neither is used
        // after this point.
        loadingHelper.release();
        loginPresenter.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 applies a "country_code" extra, but only on RESULT_OK with data. Request 102
        // reads a "token" extra, and a non-empty token goes to loginByThirdParty with the device
        // id. Other codes, including 100 from the account login button, are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == RESULT_OK && data != null) {
                String countryCode = data.getStringExtra("country_code");
                phoneEdit.setCountryCode(countryCode);
            }
        } else if (requestCode == 102 &&
                data != null && resultCode == RESULT_OK) {
            String token = data.getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                loginPresenter.loginByThirdParty(token, SsoUtils.getDeviceId(VerifySMSAndPhonePresenter.this));
            }
        }
    }


    @Override
    public boolean checkCredentials(String channelId, String redirectUrl, String phoneNumber, String accountName) {
        if (1 == loginType) {
            if (!TextUtils.isEmpty(accountName)) {
                accountEdit.setText(accountName);
                return true;
            }
        } else {
            if (!"sso".equals(channelId) && !TextUtils.isEmpty(redirectUrl)) {
                SsoUtils.prepareWebLogin(this);
                CommonWebViewActivity.startForResult102(this, redirectUrl);
                return false;
            } else if (!TextUtils.isEmpty(accountName)) {
                accountEdit.setText(accountName);
                return true;
            }
        }

        return true;
    }

    @Override
    public boolean isValidAccount(String account) {
        // Only loginType 1 reacts: a confirm dialog with sso_cancel and sso_next_step buttons
        // appears, and true is returned. Confirming opens the password-recovery page in
        // CommonWebViewActivity, switching to the test address under DevEnvConfig, TestEnvConfig
        // or PpeEnvConfig. Every other loginType returns false with no side effects.
        if (1 == loginType) {
            loadingHelper.showConfirmDialog(getString(AppResources.Strings.sso_forget_password_account_message), new DialogHelper.CaptchaCallback() {
                @Override
                public void onConfirm() {
                    String url = "https://portal.example/home/pwdFind?redirect_url=https%3A%2F%2Fportal.example%2Fhome%2Flogin%3Fredirect_url%3Dhttps%253A%252F%252Fportal.example";
                    EnvConfigProvider.ServerConfig serverConfig = EnvConfigProvider.getConfig();
                    if (serverConfig instanceof EnvConfigProvider.DevEnvConfig || serverConfig instanceof EnvConfigProvider.TestEnvConfig || serverConfig instanceof EnvConfigProvider.PpeEnvConfig) {
                        url = "http://account.test.example/pwdFind?redirect_url=http%3A%2F%2Faccount.test.example%2Flogin%3Fredirect_url%3Dhttp%253A%252F%252Fim.test.example";
                    }
                    CommonWebViewActivity.start(VerifySMSAndPhonePresenter.this, url);
                }

                @Override
                public void onCancel() {

                }
            }, getString(AppResources.Strings.sso_cancel), getString(AppResources.Strings.sso_next_step));
            // This runs right after the dialog is shown, not on confirmation, so the field is
            // filled whether or not the user confirms.
            accountEdit.setText(account);
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse response) {
        // Packs the seven login fields into JSON under the keys handleIntent reads back. Version 1
        // passes that JSON to JTLoginActivity and finishes. Version 2 passes the same fields, plus
        // the JSON as the raw result, to processLoginSuccess. Any other version does nothing, and
        // any exception is logged through SsoUtils.logException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", response.getData().getSsoid());
            jsonObject.put("tgc", response.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", response.getData().getTgcCookieName());
            jsonObject.put("account", response.getData().getAccount());
            jsonObject.put("ssoIdExpireTime", response.getData().getSsoIdExpireTime());
            jsonObject.put("firstLoginType", response.getData().getFirstLoginType());
            if (1 == Version.getVersion()) {
                SsoUtils.log(this, "三方passport登录成功");
                try {
                    // If starting JTLoginActivity throws, the exception is printed and finish is
                    // skipped, so this screen stays open.
                    JTLoginActivity.startOtherLoginSuccess(this, jsonObject.toString());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (2 == Version.getVersion()) {
                if (response != null && response.getData() != null) {
                    processLoginSuccess(response.getData().getSsoid(), response.getData().getTgc(),
                            response.getData().getTgcCookieExpireTime(), response.getData().getTgcCookieName(),
                            response.getData().getAccount(), response.getData().getFirstLoginType(), response.getData().getSsoIdExpireTime(), jsonObject.toString());
                }
            }
        } catch (Exception e) {
            SsoUtils.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance gets the new intent here. Only the login-result path of handleIntent
        // runs; the extras read in onCreate are not refreshed.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Acts only when "intent_key_back_from" equals "other_login_success" and "login_result" is
        // non-empty. A missing or different source, or an empty result, returns quietly. Malformed
        // JSON is printed and ignored.
        if (intent != null) {
            String sourcePage = intent.getStringExtra("intent_key_back_from");
            if (TextUtils.isEmpty(sourcePage)) {
                return;
            }

            if ("other_login_success".equals(sourcePage)) {
                String loginResult = intent.getStringExtra("login_result");
                SsoUtils.log(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResult)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(loginResult);
                    // optString/optInt/optLong fall back to "" or 0.
                    processLoginSuccess(jsonObject.optString("ssoid"), jsonObject.optString("tgc"), jsonObject.optInt("tgcCookieExpireTime")
                            , jsonObject.optString("tgcCookieName"), jsonObject.optString("account"), jsonObject.optString("firstLoginType"), jsonObject.optLong("ssoIdExpireTime"), loginResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void processLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime,
                                     String tgcCookieName, String account, String firstLoginType, long expireTime, String jsonTest) {
        SsoUtils.log(this, "VerifyAccountAndPhoneActivity   processLoginSuccess 走了processLoginSuccess");
        this.account = account;
        LoginInfo.getInstance().setTgc(tgc);
        SsoPrefs.getInstance().putString("key_tgc_cookie", tgcCookieName);
        try {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // The lifetime is in seconds: 3600 gives a Date one hour ahead, and Date.toString
            // supplies the Expires text. The value is URL-encoded as UTF-8, so a tgc of "a b" is
            // written as "a+b".
            String expires = "" + new Date(System.currentTimeMillis() + (tgcCookieExpireTime) * 1000L);
            SsoUtils.log(this, "processLoginSuccess expires : " + expires);
            cm.setCookie(EnvConfigProvider.getConfig().getCookieUrl(), tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";Expires=" + expires);
            // From API 21, CookieManager.flush persists the cookie; older systems use
            // CookieSyncManager.sync instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cm.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        try {
            Intent intent = new Intent();
            // A null account becomes "" and an empty firstLoginType becomes null. Gson by default
            // leaves null fields out of the JSON it produces.
            LoginResult result = new LoginResult(
                    ssoid,
                    EnvConfigProvider.getConfig().getClientId(),
                    this.account == null ? "" : this.account, TextUtils.isEmpty(firstLoginType) ? null : firstLoginType, expireTime, jsonTest
            );

            String resultString = new Gson().toJson(result);
            // When isDxClientLogin is true, the string goes to onLoginResultSaved and the activity
            // stays open. Otherwise LoginCallbackManager is notified, the string is returned as
            // the "login_result" extra with RESULT_OK, and the activity finishes.
            if (LoginLauncher.isDxClientLogin()) {
                onLoginResultSaved(resultString);
            } else {
                LoginCallbackManager.getInstance().notifyLoginSuccess(resultString);
                intent.putExtra("login_result", resultString);
                setResult(RESULT_OK, intent);
                finish();
            }

            // The alpha transition is applied on both paths, including the one that does not
            // finish.
            overridePendingTransition(AppResources.Anim.open_alpha, AppResources.Anim.close_alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the Gson result string on the isDxClientLogin path; it does nothing in this class.
     */
    public void onLoginResultSaved(String loginResult) {

    }

}
