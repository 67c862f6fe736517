/*
 * Collects a phone number, and in some modes an account, then asks ChannelLoginPresenter to check
 * its login channel and moves the user on to an SMS code screen, a web page or an image captcha.
 * The int extra read into target picks one of five screen modes in initUiByMode, and the same
 * value is forwarded to the SMS code screen. The presenter is built with this activity as its
 * PasswordView, so its outcomes arrive through the overridden view methods near the end. A login
 * finished elsewhere comes back as a JSON string, through onLoginSuccess or as an intent extra
 * read by parseIntent. Both paths feed processLoginSuccess, which writes the ticket cookie and
 * returns the result to the caller.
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
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.R;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.presenter.ChannelLoginPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.login.LoginCallbackManager;
import com.meituan.ssologin.util.login.LoginLauncher;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.PasswordView;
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
 * Mode fields are read once in onCreate. Only parseIntent runs again for a later intent, so
 * target, phone and the other extras keep their first values when the activity is reused through
 * onNewIntent.
 */
public class VerifySMSAndPhoneActivity extends BaseActivity implements PasswordView {

    private TextView backBtn; //返回按钮
    private TextView unableAuthBtn;  //无法接收短信按钮
    private TextView feedbackBtn;  //反馈按钮
    private ConstraintLayout rootLayout;
    private TextView titleText;
    private LoginEditText accountEdit;
    private LoginEditText phoneEdit;
    private Button getCodeBtn;
    private TextView authAccountText;
    private ChannelLoginPresenter presenter;
    private DialogHelper dialogHelper;
    /**
     * Screen mode from the intent_key_to extra, 0 when absent. The case values are handled in
     * initUiByMode, and the value is also sent to the SMS screen as KEY_FROM.
     */
    private int target;
    private int from;
    private String accountName;
    /**
     * Set only in processLoginSuccess from the server's account field, where it becomes the
     * account in LoginResult.
     */
    private String account;
    /**
     * Tracks whether the layout is currently shifted for the soft keyboard, so the global layout
     * listener animates only when the keyboard opens or closes, not on every layout pass.
     */
    private boolean keyboardShown = false;
    private String fromTitle;
    private TextView agreementText;
    private View agreementContainer;
    /**
     * Stays false unless case 0 in initUiByMode writes at least one agreement link.
     */
    private boolean hasAgreement;
    private View agreementWrap;
    private ImageView agreementCheckBox;
    /**
     * phone and interCode work together: when both extras are non-empty, bindListeners fills and
     * locks the phone field and initUiByMode keeps focus off it.
     */
    private String phone;
    private String interCode;
    private TextView accountAndPassLoginBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_sms_and_phone);
        presenter = new ChannelLoginPresenter(this);
        dialogHelper = new DialogHelper(this);

        // parseIntent needs no views, so it runs first. When the intent carries a login result,
        // processLoginSuccess may already call finish before the screen is built.
        parseIntent(getIntent());
        readIntentExtras(getIntent());
        // bindListeners must follow initViews because it uses the view fields that initViews looks
        // up.
        initViews();
        bindListeners();

        // The account is filled after the text watchers exist and before initUiByMode, whose case
        // 3 reads this text to choose which field gets focus.
        accountEdit.setText(accountName);
        initUiByMode();
    }

    private void readIntentExtras(Intent intent) {
        // Missing extras give target 0, from 2 and null strings. A null phone or interCode counts
        // as empty in the TextUtils checks used later.
        target = intent.getIntExtra("intent_key_to", 0);
        from = intent.getIntExtra("intent_key_from", 2);
        accountName = intent.getStringExtra("intent_key_account");
        fromTitle = intent.getStringExtra("intent_key_from_title");
        this.phone = intent.getStringExtra("intent_key_phone");
        this.interCode = intent.getStringExtra("intent_key_inter_code");
    }

    private void initViews() {
        rootLayout = findViewById(R.id.mRootLayout);
        titleText = findViewById(R.id.mTitleText);
        accountEdit = findViewById(R.id.mAccountEdit);
        phoneEdit = findViewById(R.id.mPhoneEdit);
        getCodeBtn = findViewById(R.id.mGetCodeBtn);
        backBtn = findViewById(R.id.mBackBtn);
        unableAuthBtn = findViewById(R.id.mUnableAuthBtn);
        feedbackBtn = findViewById(R.id.mFeedbackBtn);

        // Without a client config, both buttons keep the visibility set in the layout.
        if(SsoManager.instance.getClientConfig()!=null){
            if(!SsoManager.instance.getClientConfig().hasExtraEntries()){
                feedbackBtn.setVisibility(View.GONE);
            }
            // Version 1 always shows the back button, and version 2 shows it only when the config
            // asks for it. Any other version hides it.
            if ((2 == Version.getVersion() && SsoManager.instance.getClientConfig().isShowBackButton()) ||
                    (Version.getVersion() == 1)) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

        authAccountText = findViewById(R.id.mAuthAccountText);
        agreementText = findViewById(R.id.agreement_tv);
        agreementContainer = findViewById(R.id.agreenment_container);
        agreementWrap = findViewById(R.id.agreement_wrap);
        agreementCheckBox = findViewById(R.id.agreement_rb);
        agreementWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the wrap toggles the check box's selected state, which
                // getCodeBtn's click handler reads as consent.
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });
        accountAndPassLoginBtn = findViewById(R.id.mAccountAndPassLoginBtn1);
        accountAndPassLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever account is typed, so the password login screen opens with it.
                String account = accountEdit.getText().toString();
                JTLoginActivity.startLogin(VerifySMSAndPhoneActivity.this, 1, account, "", 100);
            }
        });
    }

    private void initUiByMode() {
        // A target outside the listed cases gets no mode setup, leaving only the fromTitle
        // override below.
        switch (target) {
            case 3: //主动设置
                titleText.setText(R.string.sso_modify_password);
                // Focus goes to the first field still missing input: the account if it is empty,
                // otherwise the phone.
                if (TextUtils.isEmpty(accountEdit.getText())) {
                    accountEdit.requestInputFocus();
                } else {
                    phoneEdit.requestInputFocus();
                }
                break;
            case 1: //忘记密码
                titleText.setText(R.string.forget_password);
                // With a prefilled, locked phone the title takes focus so no input field grabs it.
                // Otherwise the phone field gets it.
                if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(interCode)){
                    titleText.requestFocus();
                }else {
                    phoneEdit.requestInputFocus();
                }
                accountEdit.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focusing the account field after a phone is entered asks the presenter
                        // for the channel early, with the same arguments getCodeBtn uses. An empty
                        // phone or country code skips the call.
                        if(hasFocus && !TextUtils.isEmpty(phoneEdit.getCountryCode()) && !TextUtils.isEmpty(phoneEdit.getText())){
                            presenter.loadCurrentChannel(phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getRiskContext(VerifySMSAndPhoneActivity.this));
                        }
                    }
                });
                // clone copies the layout's current constraints, and connect overrides only three
                // top anchors so the order becomes auth text, phone, account, code container.
                // applyTo then commits the result to rootLayout.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.connect(R.id.mPhoneEdit, ConstraintSet.TOP, R.id.mAuthAccountText, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.mAccountEdit, ConstraintSet.TOP, R.id.mPhoneEdit, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.get_code_container, ConstraintSet.TOP, R.id.mAccountEdit, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                break;
            case 4: //设备信任
                titleText.setText(R.string.phone_device_trust_verify);
                // The account is shown as a read-only label instead of the edit field, and the
                // help button replaces the feedback button.
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + accountName);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);

                break;
            case 2: //授权验证
                // Same layout as case 4; only the title string differs.
                titleText.setText(R.string.phone_sms_verify);
                accountEdit.setVisibility(View.GONE);
                authAccountText.setText("认证帐号:" + accountName);
                authAccountText.setVisibility(View.VISIBLE);
                unableAuthBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            case 0:
                if (1 == Version.getVersion()) {
                    titleText.setText(R.string.sms_auth_code_login);
                    // INVISIBLE rather than GONE, so the password-login button still takes up its
                    // space.
                    accountAndPassLoginBtn.setVisibility(View.INVISIBLE);
                } else if (2 == Version.getVersion()) {
                    if (SsoManager.instance.getClientConfig() != null) {
                        if(!SsoManager.instance.getClientConfig().isShowLogo()){
                            titleText.setCompoundDrawables(null, null, null, null);
                        }else{
                            Drawable logo_drawable = getResources().getDrawable(R.drawable.ic_logo);
                            // setCompoundDrawables draws nothing unless the drawable has bounds,
                            // so the bounds are set to the logo's minimum size first.
                            logo_drawable.setBounds(0, 0, logo_drawable.getMinimumWidth(), logo_drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(logo_drawable, null, null, null);
                        }
                        titleText.setText(SsoManager.instance.getClientConfig().getTitle());
                        titleText.setTextColor(Color.parseColor("#222222"));
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    accountAndPassLoginBtn.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(interCode)){
                    titleText.requestFocus();
                }else {
                    phoneEdit.requestInputFocus();
                }
                if(SsoManager.instance.isSelectAccountLoginEnabled()){
                    // When select-account login is on, the account field is hidden and the phone
                    // watcher stops requiring it.
                    accountEdit.setVisibility(View.GONE);
                }
                accountEdit.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus && !TextUtils.isEmpty(phoneEdit.getCountryCode()) && !TextUtils.isEmpty(phoneEdit.getText())){
                            presenter.loadCurrentChannel(phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getRiskContext(VerifySMSAndPhoneActivity.this));
                        }
                    }
                });
                // Same field reordering as in case 1.
                ConstraintSet constraintSet2 = new ConstraintSet();
                constraintSet2.clone(rootLayout);
                constraintSet2.connect(R.id.mPhoneEdit, ConstraintSet.TOP, R.id.mAuthAccountText, ConstraintSet.BOTTOM);
                constraintSet2.connect(R.id.mAccountEdit, ConstraintSet.TOP, R.id.mPhoneEdit, ConstraintSet.BOTTOM);
                constraintSet2.connect(R.id.get_code_container, ConstraintSet.TOP, R.id.mAccountEdit, ConstraintSet.BOTTOM);
                constraintSet2.applyTo(rootLayout);

                // Agreement links come from the config's headers map. Each key is the visible link
                // text, and each value is the page opened when that text is tapped.
                Map<String, String> agreements = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getHeaders();
                if (agreements != null && agreements.size() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    int index = 0;
                    for (Map.Entry<String, String> entry : agreements.entrySet()) {
                        index++;
                        String key = entry.getKey();
                        final String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            // The prefix is written before the first entry with a non-empty key
                            // and value. The separator is skipped only for the entry that is last
                            // by position. Example: entries A and B give "我已阅读并同意 A、B".
                            if (builder.length() == 0) {
                                builder.append("我已阅读并同意 ");
                            }
                            int start = builder.length();
                            builder.append(key);
                            if (index != agreements.size()) {
                                builder.append("、");
                            }
                            // The span covers the key and its separator, so tapping either opens
                            // value. value is final so the anonymous span can capture it.
                            builder.setSpan(new AgreementClickableSpan(this, Color.parseColor("#0A70F5"), false) {
                                @Override
                                public void onClick(View widget) {
                                    CommonWebViewActivity.start(VerifySMSAndPhoneActivity.this, value);
                                }
                            }, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // This holds when at least one entry was written. hasAgreement then makes the
                    // check box mandatory before a code is requested.
                    if (builder.length() > 0) {
                        this.hasAgreement = true;
                        // The cast requires getCodeBtn to sit in a RelativeLayout. The 15 dp top
                        // margin leaves room for the agreement row.
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getCodeBtn.getLayoutParams();
                        relativeLayoutParams.topMargin = (int) SsoUtils.dp2px(this, 15);
                        getCodeBtn.setLayoutParams(relativeLayoutParams);
                        // LinkMovementMethod is needed for the clickable spans to receive taps.
                        // The highlight color replaces the default tap highlight with white.
                        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementText.setText(builder);
                        agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        agreementContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Entrance buttons appear only when the config supplies at least one click
                // listener. The subtitle may be null, including when there is no config.
                String entranceSubtitle = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getEntranceTitle();
                Map<String, View.OnClickListener> entranceListeners = SsoManager.instance.getClientConfig() == null ? null : SsoManager.instance.getClientConfig().getClickListeners();
                if (entranceListeners != null && entranceListeners.size() > 0) {
                    RelativeLayout entrance_container = findViewById(R.id.entrance_relative_layout1);
                    EntranceView entranceView = new EntranceView(this, entranceListeners, entranceSubtitle);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Pinned to the bottom of the entrance container.
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    entrance_container.addView(entranceView, relativeLayoutParams);
                }
                break;
        }
        // A non-empty fromTitle replaces whatever title the mode set, in every mode.
        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the country code, SMS and web screens.
        SsoManager.instance.fetchSelectAccountConfig();
    }


    private void bindListeners() {
        // A prefilled phone is shown and locked, and the button is enabled directly. No country
        // code click listener is set in that case, so the code cannot be changed.
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(interCode)){
            phoneEdit.setInputEnabled(false);
            phoneEdit.setText(phone);
            phoneEdit.setCountryCode(interCode);
            getCodeBtn.setEnabled(true);
        }else{
            phoneEdit.setOnCountryCodeClickListener(new LoginEditText.OnCountryCodeClickListener() {
                @Override
                public void onCountryCodeClick() {
                    // Request code 10 is matched in onActivityResult to read the chosen country
                    // code.
                    Intent intent = new Intent(VerifySMSAndPhoneActivity.this, CountryCodeActivity.class);
                    startActivityForResult(intent, 10);
                }
            });
        }

        backBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VerifySMSAndPhoneActivity.this.finish();
                    }
                });

        accountEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while both the phone and the account are non-empty.
                if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(accountEdit.getText())) {
                    getCodeBtn.setEnabled(false);
                } else {
                    getCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is read on each keystroke, so with select-account login only the phone
                // is needed.
                if(SsoManager.instance.isSelectAccountLoginEnabled()){
                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        getCodeBtn.setEnabled(false);
                    } else {
                        getCodeBtn.setEnabled(true);
                    }
                }else{
                    if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(accountEdit.getText())) {
                        getCodeBtn.setEnabled(false);
                    } else {
                        getCodeBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When agreements are shown, the request is blocked with a toast until the box is
                // selected. Without agreements, no consent is needed.
                if (hasAgreement && !agreementCheckBox.isSelected()) {
                    Toast.makeText(VerifySMSAndPhoneActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing here waits for the reply. The presenter was given this activity as its
                // view in onCreate.
                presenter.loadCurrentChannel(phoneEdit.getCountryCode(), phoneEdit.getText(), SsoUtils.getRiskContext(VerifySMSAndPhoneActivity.this));
            }
        });

        unableAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both help buttons open the same help dialog.
                SsoUtils.showHelpDialog(VerifySMSAndPhoneActivity.this, dialogHelper);
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoUtils.showHelpDialog(VerifySMSAndPhoneActivity.this, dialogHelper);
            }
        });

        //监听键盘弹出，上移布局
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootLayout.getWindowVisibleDisplayFrame(r);

                // The root view's full height is the baseline that r.bottom is compared against.
                final int screenHeight = rootLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // The keyboard counts as open once it covers more than a third of the root view.
                // Example: root 1920 px and r.bottom 1100 give keypadHeight 820, above 640, so it
                // is open.
                int deltaY = screenHeight / 3;
                // The line that must stay visible: the bottom of the get-code button plus a 16 dp
                // gap.
                int code_layout_md = (int)(getCodeBtn.getBottom() + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));
                if (keypadHeight > deltaY) {
                    // keyboard is opened
                    if (!keyboardShown) {
                        //r.bottom 键盘顶部位置
                        //键盘弹出后获取验证码按钮超出键盘时的偏移量
                        int md2 = 0;
                        if(r.bottom < code_layout_md){
                            // Example at density 3: button bottom 1200 gives code_layout_md 1248,
                            // and with r.bottom 1100 md2 is -(1248 - 1100 + 48) = -196, shifting
                            // the layout up 196 px. If the button already ends above the keyboard,
                            // md2 stays 0.
                            md2 = (int) -(code_layout_md - r.bottom + SsoUtils.dpToPx(16, getResources().getDisplayMetrics()));
                        }
                        // The flag is set even when md2 is 0, so closing the keyboard still calls
                        // restoreLayout, which then animates to the translation already in place.
                        keyboardShown = true;
                        moveLayout(md2);
                    }
                } else if (keyboardShown) {
                    // Closing the keyboard clears the flag before restoring, so the next opening
                    // shifts again.
                    keyboardShown = false;
                    restoreLayout();
                }
            }
        });
    }

    private void restoreLayout() {
        // Animates back to translation 0 over 200 ms, the same timing moveLayout uses, rather than
        // jumping.
        rootLayout.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();

    }

    private void moveLayout(int deltaY) {
        // A zero shift skips starting an animation.
        if(deltaY == 0){
            return;
        }
        rootLayout.animate()
                .translationY(deltaY)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }


    /* Activity 启动器 */
    public static void launch(Activity activity, String account) {
        // Starts SMS login mode (target 0) with the account prefilled. No phone or country code is
        // passed, so the phone field stays editable.
        Intent intent = new Intent(activity, VerifySMSAndPhoneActivity.class);
        intent.putExtra("intent_key_account", account);
        intent.putExtra("intent_key_to", 0);
        activity.startActivity(intent);
    }

    public static void launchFromOtherLogin(Activity activity, String result) {
        Intent intent = new Intent(activity, VerifySMSAndPhoneActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the task, which then
        // gets the result through onNewIntent and parseIntent. Otherwise, a new instance reads it
        // in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", result);
        activity.startActivity(intent);
    }

    public static void launchForResult(Activity activity, String result, int requestCode) {
        Intent intent = new Intent(activity, VerifySMSAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", result);
        // A requestCode of 0 or less starts the activity without expecting a result.
        if(requestCode > 0){
            activity.startActivityForResult(intent, requestCode);
        }else{
            activity.startActivity(intent);
        }
    }

    @Override
    public void onStart2() {
        // Shows a loading dialog. onFinish is its counterpart that dismisses it.
        dialogHelper.showLoading("请稍候");
    }

    @Override
    public void onFinish() {
        dialogHelper.dismissLoading();
    }

    @Override
    public void onCancel3() {
        // Shows the degraded notice and hands over to the degraded login. This activity is not
        // finished.
        Toast.makeText(this, R.string.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.startDegradedLogin(this);
    }

    @Override
    public void showLoading() {
        // 处理检测MIS和手机号是否一致接口成功
        SsoUtils.log(this, "检查手机号和mis是否匹配成功");
        // Opens the SMS code screen with phone, country code, account and target. The log line
        // marks this as the path taken once the phone and account match.
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phoneEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, phoneEdit.getCountryCode());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, accountEdit.getText());
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, target);
        startActivity(intent);
    }

    @Override
    public void showError(String error) {
        // 接口异常
        SsoUtils.log(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + error);
        // The error text is logged and shown to the user unchanged.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
            // 需要图形验证码
            SsoUtils.log(this, "检查手机号和mis是否匹配 需要图形验证码");
            // Shows an image captcha dialog for the typed account. Confirming reruns
            // checkPhoneAndMis with country code and phone joined by a hyphen, for example "86"
            // and "5550100" become "86-5550100". Cancelling does nothing.
            ImgAuthCodeFragment imgAuthCodeFragment = ImgAuthCodeFragment.newInstanceForAccount(accountEdit.getText());
            imgAuthCodeFragment.setCallback(new DialogHelper.CaptchaCallback() {
                @Override
                public void onConfirm() {
                    //重新调接口checkedPhoneAndMisWithImgCode
                    presenter.checkPhoneAndMis(phoneEdit.getCountryCode()+"-"+phoneEdit.getText(), accountEdit.getText(), SsoUtils.getRiskContext(VerifySMSAndPhoneActivity.this), null);
                }

                @Override
                public void onCancel() {
                    //关闭
                }
            });
            // commitAllowingStateLoss avoids an IllegalStateException when this runs after the
            // activity state was saved. The cost is that the fragment may be lost if the activity
            // is then recreated.
            getFragmentManager().beginTransaction().add(imgAuthCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void showHint(@NonNull String message) {
        SsoUtils.log(this, "检查手机号和mis是否匹配 错误次数过多，得到一个警告" + message);
        SpannableString warningMsg = new SpannableString(message);
        // The whole message is colored. An empty message gives a zero-length span, which is
        // allowed.
        warningMsg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(warningMsg);
        // The dialog only informs: its single button just dismisses it.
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
        // Releases the dialog helper and disposes the presenter once the activity is destroyed.
        dialogHelper.release();
        presenter.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // A cancelled pick or null data leaves the current country code unchanged.
            if (resultCode == RESULT_OK && data != null) {
                String interCode = data.getStringExtra("country_code");
                phoneEdit.setCountryCode(interCode);
            }
        }else if(requestCode == 102){
            // For code 102, a non-empty token extra starts a third-party login with the device
            // risk context. An empty or missing token does nothing.
            if(data != null && resultCode == RESULT_OK){
                String token = data.getStringExtra("token");
                if(!TextUtils.isEmpty(token)){
                    presenter.loginByThirdParty(token, SsoUtils.getRiskContext(this));
                }
            }
        }
    }

    @Override
    public boolean checkCredentials(String type, String url, String uid, String mis) {
        // In forget-password mode, the reply only fills the account field with mis when one is
        // given. No screen is opened, and true is returned either way.
        if (1 == target) {
            //忘记密码报错
            if (!TextUtils.isEmpty(mis)) {
                accountEdit.setText(mis);
                return true;
            }
            return true;
        }
        // Any type other than "sso", including null, opens the web page for result when a URL is
        // present and returns false. An "sso" type or an empty URL falls through to the SMS
        // branch.
        if (!"sso".equals(type) && !TextUtils.isEmpty(url)) {
            //跳转webview页面
            SsoUtils.hideKeyboard(this);
            CommonWebViewActivity.startForResult102(this, url);
            return false;
        } else {
            SsoUtils.log(this, "跳转短信验证码页面");
            // The SMS screen is reached through an implicit action limited to this app's package
            // by setPackage. Unlike showLoading, no account is attached.
            Intent intent = new Intent("com.meituan.ssologin.smscheck");
            intent.setPackage(getPackageName());
            intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phoneEdit.getText());
            intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, phoneEdit.getCountryCode());
            intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, target);
            startActivity(intent);
            return true;
        }
    }

    @Override
    public boolean isValidAccount(String account) {
        // Only forget-password mode handles an account here: it offers a confirm dialog, fills the
        // field and returns true. Every other mode returns false and does nothing.
        if (1 == target) {
            //重置密码链路给出弹框
            dialogHelper.showConfirm(getString(R.string.sso_forget_password_account_message), new DialogHelper.CaptchaCallback() {
                @Override
                public void onConfirm() {
                    EnvConfigProvider.ServerConfig serverConfig = EnvConfigProvider.getConfig();
                    String url;
                    // Dev, Test and Ppe configs get the test-side password page; any other config
                    // gets the production one.
                    if(serverConfig instanceof EnvConfigProvider.DevEnvConfig || serverConfig instanceof EnvConfigProvider.TestEnvConfig ||
                            serverConfig instanceof EnvConfigProvider.PpeEnvConfig){
                        url = "http://account.test.example/nxPwdFind?redirect_url=http%3A%2F%2Faccount.test.example%2FnxLogin%3Fredirect_url%3Dhttp%253A%252F%252Fim.test.example";
                    }else{
                        url = "https://portal.example/home/nxPwdFind?redirect_url=https%3A%2F%2Fportal.example%2Fhome%2FnxLogin%3Fredirect_url%3Dhttps%253A%252F%252Fportal.example";
                    }
                    CommonWebViewActivity.start(VerifySMSAndPhoneActivity.this, url);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.sso_cancel), getString(R.string.sso_next_step));
            // The field is filled right away, before the user answers the dialog.
            accountEdit.setText(account);
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse loginResponse) {
        try {
            // The keys are the same ones parseIntent reads from a login_result extra.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", loginResponse.getData().getSsoid());
            jsonObject.put("tgc", loginResponse.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
            jsonObject.put("account", loginResponse.getData().getAccount());
            jsonObject.put("firstLoginType", loginResponse.getData().getFirstLoginType());
            jsonObject.put("ssoIdExpireTime", loginResponse.getData().getSsoIdExpireTime());
            // Version 1 hands the JSON to JTLoginActivity and closes this screen, and version 2
            // finishes the login here. Any other version does nothing with it.
            if (1 == Version.getVersion()) {
                SsoUtils.log(this, "三方passport登录成功");
                JTLoginActivity.startOtherLoginSuccess(this, jsonObject.toString());
                finish();
            } else if (2 == Version.getVersion() && loginResponse != null && loginResponse.getData() != null) {
                processLoginSuccess(loginResponse.getData().getSsoid(), loginResponse.getData().getTgc(),
                        loginResponse.getData().getTgcCookieExpireTime(), loginResponse.getData().getTgcCookieName(),
                        loginResponse.getData().getAccount(), loginResponse.getData().getFirstLoginType(),
                        loginResponse.getData().getSsoIdExpireTime(), jsonObject.toString());
            }
        } catch (Exception e) {
            // Any failure here, including a JSON error, is only logged, and no result is
            // delivered.
            SsoUtils.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the login-result path is rerun for a new intent. The mode, phone and account extras
        // are not read again.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            String keyBackFrom = intent.getStringExtra("intent_key_back_from");
            // The intent is ignored unless the back-from extra equals other_login_success and a
            // result string is present.
            if (TextUtils.isEmpty(keyBackFrom)) {
                return;
            } else if ("other_login_success".equals(keyBackFrom)) { //其他登录方式登录成功
                String result = intent.getStringExtra("login_result");
                SsoUtils.log(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The opt getters return "" or 0 for missing fields instead of throwing, so a
                    // partial result still reaches processLoginSuccess. Only malformed JSON is
                    // caught below.
                    String ssoId = jsonObject.optString("ssoid");
                    String tgc = jsonObject.optString("tgc");
                    int expires = jsonObject.optInt("tgcCookieExpireTime");
                    String account = jsonObject.optString("account");
                    String tgcCookieName = jsonObject.optString("tgcCookieName");
                    String firstLoginType = jsonObject.optString("firstLoginType");
                    long ssoIdExpireTime = jsonObject.optLong("ssoIdExpireTime");
                    processLoginSuccess(ssoId, tgc, expires, tgcCookieName, account, firstLoginType, ssoIdExpireTime, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //account 取自服务器，返回数据json中的
    private void processLoginSuccess(String ssoId, String tgc, int expires, String tgcCookieName, String username, String firstLoginType, long ssoIdExpireTime, String result) {
        SsoUtils.log(this, "VerifyAccountAndPhoneActivity   processLoginSuccess 走了processLoginSuccess");
        // Kept in the field so LoginResult can use it below.
        account = username;

        // The ticket is stored in memory and its cookie name in preferences before the cookie
        // itself is written.
        LoginInfo.getInstance().setTgc(tgc);
        SsoPrefs.getInstance().putString("key_tgc_cookie", tgcCookieName);

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // expires is in seconds: 3600 puts the expiry one hour after now. The long literal
            // makes the multiply run in long, so large values do not overflow int.
            String expireds = new Date(System.currentTimeMillis() + expires * 1000L) + "";
            SsoUtils.log(this, "processLoginSuccess expires : " + expireds);
            // The ticket value is URL-encoded as UTF-8 before it is set for the config's cookie
            // URL.
            String url_cookie = tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";" + "Expires=" + expireds;
            cookieManager.setCookie(EnvConfigProvider.getConfig().getCookieUrl(), url_cookie);
            // flush is used on API 21 and up and CookieSyncManager below that, so the cookie is
            // persisted on both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }

        } catch (Throwable e) {
            // Cookie failures are caught separately, so the login result is still delivered.
            e.printStackTrace();
        }

        try {
            Intent data = new Intent();
            // A null account becomes "" and an empty firstLoginType becomes null before Gson
            // serializes the result.
            LoginResult loginResult = new LoginResult(ssoId,
                    EnvConfigProvider.getConfig().getClientId(),
                    account == null ? "" : account,
                    TextUtils.isEmpty(firstLoginType) ? null : firstLoginType,
                    ssoIdExpireTime,
                    result);
            String resultJson = new Gson().toJson(loginResult);
            // Outside the isDxClientLogin path, listeners are notified, the JSON is returned as
            // login_result with RESULT_OK and the screen closes. Otherwise, the JSON goes to
            // onLoginResult and this method does not finish the screen.
            if (!LoginLauncher.isDxClientLogin()) {
                LoginCallbackManager.getInstance().notifyLoginSuccess(resultJson);//通知登录结果
                data.putExtra("login_result", resultJson);
                setResult(RESULT_OK, data);
                finish();
            } else {
                onLoginResult(resultJson);
            }
            // The fade transition applies on both paths.
            overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body here, so on the isDxClientLogin path nothing more happens unless a subclass
     * overrides it.
     */
    public void onLoginResult(String resultJson) {

    }
}
