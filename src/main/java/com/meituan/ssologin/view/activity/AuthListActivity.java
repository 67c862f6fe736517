/*
 * Lists the authentication factors available for an account in a two-column grid and runs the one
 * the user taps. A tap either goes to an AuthListPresenter (a phone check for SMS, getYodaCode for
 * face and trusted device) or opens password login directly. Results return through the LoginView
 * callbacks, which open the SMS code screen, an image captcha, the YodaConfirm verification flow,
 * web pages or the next login screen. onLoginSuccess packs the returned session data into JSON and
 * picks the next screen from the TGC callback registry, the SDK version and the select-account
 * flag. The presenter's assisted-verification state decides what the help button offers, and the
 * presenter is disposed in onDestroy.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.PageEventReporter;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.adapter.AuthFactorAdapter;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.LoginView;
import com.meituan.ssologin.view.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthListActivity extends BaseActivity implements LoginView {
    private DialogHelper feedbackHelper;
    private RecyclerView recyclerView;
    private AuthFactorAdapter factorAdapter;
    /**
     * Filled by start from a serializable extra. It may be null, in which case bindFactors leaves
     * the grid empty.
     */
    private ArrayList<AuthFactor> factorList;
    private String uname;
    private String phone;
    private String interCode;
    private AuthListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window must draw its own system bar background, with the
        // translucent status flag cleared, before setStatusBarColor takes effect. The colour is
        // derived from white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int color = getResources().getColor(AppResources.Color.white);
            window.setStatusBarColor(SsoUtils.calculateStatusColor(color, 0));
            // The Handler is created on the main thread in onCreate. Posting at the front of the
            // queue runs the status bar mode change right after onCreate returns, ahead of other
            // pending messages.
            new Handler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    SsoUtils.setStatusBarMode(AuthListActivity.this, false);
                }
            });
        }
        setContentView(AppResources.Layout.activity_auth_list);
        presenter = new AuthListPresenter(this);
        recyclerView = (RecyclerView) findViewById(AppResources.Id.mRecyclerView);
        factorAdapter = new AuthFactorAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(factorAdapter);

        feedbackHelper = new DialogHelper(this);
        uname = getIntent().getStringExtra("intent_key_uname");
        phone = getIntent().getStringExtra("intent_key_phone");
        interCode = getIntent().getStringExtra("intent_key_inter_code");
        factorList = (ArrayList<AuthFactor>) getIntent().getSerializableExtra("intent_key_factor_list");

        // Factor codes are matched ignoring case. smsCode checks the phone against the account,
        // and pwd opens password login. TrustedDevice and face both call getYodaCode, passing 2
        // and 1 respectively as the last argument. Any other code, and a null factor, is ignored.
        factorAdapter.setListener(new AuthFactorAdapter.OnAuthFactorClickListener() {
            @Override
            public void onItemClick(int pos, AuthFactor factor) {
                if (factor != null) {
                    SsoUtils.log(this, "authlist item=" + factor.getCode() + "&mUname=" + uname + "&phone" + phone);
                    if (factor.getCode().equalsIgnoreCase("smsCode")) {
                        presenter.checkPhoneAndMis(interCode+"-"+phone, uname, SsoUtils.getDeviceInfo(AuthListActivity.this),null);  //验证手机号 和 匹配Mis用户
                    } else if (factor.getCode().equalsIgnoreCase("pwd")) {
                        JTLoginActivity.startFromPwdAuth(AuthListActivity.this, 2, uname, phone);
                    } else if (factor.getCode().equalsIgnoreCase("TrustedDevice")) {
                        presenter.getYodaCode(uname, SsoUtils.getDeviceInfo(AuthListActivity.this), 2);
                    } else if (factor.getCode().equalsIgnoreCase("face")) {
                        presenter.getYodaCode(uname, SsoUtils.getDeviceInfo(AuthListActivity.this), 1);
                    }
                }
            }
        });

        bindFactors();
        // Queries assisted-verification state with true as the second argument. showHelpMenu later
        // reads hasAssistedSuccess to decide which menu to show.
        presenter.checkAssisted(uname, true);

        findViewById(AppResources.Id.mFeedBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpMenu();
            }
        });
        // The help button is hidden only when a client config exists and has no extra entries. A
        // null config leaves it visible.
        if (SsoManager.instance.getClientConfig() != null && !SsoManager.instance.getClientConfig().hasExtraEntries()) {
            findViewById(AppResources.Id.mFeedBackBtn).setVisibility(View.GONE);
        }
        findViewById(AppResources.Id.mBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * When assisted verification has succeeded, builds a list whose first item is the assist
     * entry, followed by one item per extra param of the client config. helps holds the labels and
     * urls holds the targets, so each URL sits one position lower than its label. Otherwise it
     * falls back to the standard feedback dialog.
     */
    private void showHelpMenu() {
        if (presenter.hasAssistedSuccess()) {
            List<String> helps = new ArrayList<>();
            helps.add(getString(AppResources.Strings.assist_help));
            final List<String> urls = new ArrayList<>();
            Map<String, String> feedbackMap = SsoManager.instance.getClientConfig() != null ? SsoManager.instance.getClientConfig().getExtraParams() : null;
            if (feedbackMap != null && feedbackMap.size() > 0) {
                for (Map.Entry<String, String> entry : feedbackMap.entrySet()) {
                    helps.add(entry.getKey());
                    urls.add(entry.getValue());
                }
            }
            feedbackHelper.showList(helps, new DialogHelper.FeedbackListCallback() {
                @Override
                public void onItemSelected(int position) {
                    feedbackHelper.dismissList();
                    // Position 0 is the assist entry and reruns checkAssisted with false. Any
                    // other position p opens urls at p - 1, so position 2 opens the second extra
                    // URL.
                    if (position == 0) {
                        presenter.checkAssisted(uname, false);
                    } else {
                        CommonWebViewActivity.start(AuthListActivity.this, urls.get(position - 1));
                    }
                }
            });
        } else {
            SsoUtils.showFeedbackDialog(this, feedbackHelper);
        }
    }

    /**
     * The extra keys here must match the ones onCreate reads back.
     */
    public static void start(Activity activity, String uname, ArrayList<AuthFactor> factorList, String phone, String interCode) {
        Intent intent = new Intent(activity, AuthListActivity.class);
        intent.putExtra("intent_key_uname", uname);
        intent.putExtra("intent_key_factor_list", factorList);
        intent.putExtra("intent_key_phone", phone);
        intent.putExtra("intent_key_inter_code", interCode);
        activity.startActivity(intent);
    }

    /**
     * Only a non-empty list reaches the adapter. A null or empty list leaves the grid as created.
     */
    private void bindFactors() {
        if (factorList != null && factorList.size() > 0) {
            if (factorAdapter != null) {
                factorAdapter.setFactors(factorList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled. It starts the presenter's assisted
        // login for this account and device; any other result is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            SsoUtils.log(this, "同事辅助验证成功");
            presenter.loginAssisted(uname, SsoUtils.getDeviceInfo(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that ended before the presenter was assigned. Disposal
        // happens before super.onDestroy.
        if (presenter != null) {
            presenter.dispose();
        }
        super.onDestroy();
    }

    /**
     * Reports a click event, dismisses the progress dialog through onFinish, and serialises seven
     * session fields into JSON for the next screen.
     */
    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        Map map = PageEventReporter.getCommonParams();
        PageEventReporter.reportEvent(this, "b_oa_j96lowfi_mc", "c_oa_fm9wbq00", map);
        SsoUtils.log(this, "yoda人脸登录成功");
        try {
            onFinish();
            SsoUtils.log(this, "onLoginSuccess");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", loginResponse.getData().getSsoid());
            jsonObject.put("tgc", loginResponse.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
            jsonObject.put("account", loginResponse.getData().getAccount());
            jsonObject.put("firstLoginType", loginResponse.getData().getFirstLoginType());
            jsonObject.put("ssoIdExpireTime", loginResponse.getData().getSsoIdExpireTime());
            SsoUtils.log(this, "onLoginSuccess， getAuthorizating ： " + TgcCallbackRegistry.instance.getEnabled());
            // An enabled TgcCallbackRegistry sends the JSON to RenewalSsoActivity. Otherwise,
            // version 1 goes to JTLoginActivity, and version 2 goes to one of two verify screens
            // chosen by the select-account flag. Any other version opens nothing but still
            // finishes.
            if (TgcCallbackRegistry.instance.getEnabled()) {
                RenewalSsoActivity.start(this, jsonObject.toString());
            } else {
                if (1 == Version.getVersion()) {
                    JTLoginActivity.startOtherLoginSuccess(AuthListActivity.this, jsonObject.toString());
                } else if (2 == Version.getVersion()) {
                    if (SsoManager.instance.isSelectAccountLoginEnabled()) {     //true 走选择账号登陆，false 走之前的流程
                        VerifySMSAndPhoneActivity.launchFromOtherLogin(AuthListActivity.this, jsonObject.toString());
                    } else {
                        VerifyAccountAndPhoneActivity.launchAfterOtherLogin(AuthListActivity.this, jsonObject.toString());
                    }
                }
            }
            // This is reached only after routing. If getData() is null or a put throws, the
            // exception is caught and printed, and the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotice(String baseUrl) {
        CommonWebViewActivity.startWithBaseUrl(this, baseUrl);
    }

    /**
     * Builds JSON from five session fields, without the first login type and ssoid expiry that
     * onLoginSuccess adds, and opens DeviceTrustSuccessActivity. This activity is not finished
     * here.
     */
    @Override
    public void onLoginFailed(LoginResponse responseAll) {
        SsoUtils.log(this, "设备认证登录成功");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", responseAll.getData().getSsoid());
            jsonObject.put("tgc", responseAll.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", responseAll.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", responseAll.getData().getTgcCookieName());
            jsonObject.put("account", responseAll.getData().getAccount());
            DeviceTrustSuccessActivity.start(AuthListActivity.this, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the SMS code screen for the current phone, country code and account with KEY_FROM 2.
     * This list stays on the back stack, so the user can come back and pick another factor.
     */
    @Override
    public void showLoading() {
        SsoUtils.log(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phone);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, interCode);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, uname);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, 2);
        startActivity(intent);
    }

    @Override
    public void showLoginError(String msg) {
        SsoUtils.log(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming the image captcha repeats checkPhoneAndMis with the country-code-hyphen-phone
     * string, so "86" and "12345" become "86-12345".
     */
    @Override
    public void hideLoading() {
        SsoUtils.log(this, "检查手机号和mis是否匹配 需要图形验证码");
        ImgAuthCodeFragment dialogFragment = ImgAuthCodeFragment.newInstanceForAccount(uname);
        dialogFragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(interCode+"-"+phone, uname, SsoUtils.getDeviceInfo(AuthListActivity.this),null);
            }
        });
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
        // activity state has been saved.
        getFragmentManager().beginTransaction().add(dialogFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void showMessage(final String requestCode, final int type) {
        SsoUtils.log(this, "getRequesetCode code : " + requestCode+", type : "+type);
        try {
            JSONObject jsonObject = new JSONObject();           //定制验证错误界面
            // The UI config is filled inside its own try, so a failed put still starts the flow
            // with whatever keys were set. Both jump URLs append the account name as it is,
            // without URL encoding.
            try {
                jsonObject.put("faceFaqShowFaqEntry", true);
                jsonObject.put("faceFaqActionTitle", "人脸认证遇到问题");
                jsonObject.put("faceFaqActionTitleColor", "#FE8C00");
                jsonObject.put("cancelActionJumpURL", "ssologin://www.meituan.com/jiaotu/commonweb?openinapp=1&type=assist&account=" + uname);
                jsonObject.put("errorActionJumpURL", "ssologin://www.meituan.com/jiaotu/commonweb?openinapp=1&type=assist&account=" + uname);
                jsonObject.put("errorActionTitle", "无法识别");
                jsonObject.put("cancelActionTitle", "无法识别");
            }catch(Exception e) {
                e.printStackTrace();
            }
            YodaConfirm.getInstance(this, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    SsoUtils.log(this, "getRequesetCode requestCode : " + requestCode + ", responseCode : " + responseCode);
                    if(type == 1) {
                        presenter.verifyFace(uname, requestCode, responseCode, SsoUtils.getDeviceInfo(AuthListActivity.this));
                    }else{
                        presenter.deviceVerifyFace(uname, requestCode, responseCode, SsoUtils.getDeviceInfo(AuthListActivity.this));
                    }
                    Log.i("AuthFirstActivity", "onYodaResponse:" + requestCode + "-" + responseCode+"&type="+type);
                }

                @Override
                public void onCancel(String s) {
                    Log.i("AuthFirstActivity", "onCancel:" + s);
                }

                @Override
                public void onError(String code, com.meituan.android.yoda.retrofit.Error error) {
                    Map mvTag = PageEventReporter.getCommonParams();
                    mvTag.put("account", uname);
                    PageEventReporter.reportEvent(AuthListActivity.this, "b_oa_409nkm4f_mc", "c_oa_fm9wbq00", mvTag);
                    Log.i("AuthFirstActivity", "onError:" + code + "---" + error.message);
                }
            }).registerBusinessUIConfig(YodaRequestBuilder.create().setUiConfig(jsonObject).setTitle("登录认证")).startConfirm(requestCode);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showAccountError(String baseUrl) {
        CommonWebViewActivity.startForResult101(this, baseUrl);
    }

    @Override
    public void showError(int resId, String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the progress dialog unless the activity is already finishing. onFinish dismisses it.
     */
    @Override
    public void onStart2() {
        if (!isFinishing()) {
            feedbackHelper.showProgress(getString(AppResources.Strings.pls_wait));
        }
    }

    @Override
    public void onFinish() {
        feedbackHelper.dismissProgress();
    }

    @Override
    public void onCancel3() {

    }

}
