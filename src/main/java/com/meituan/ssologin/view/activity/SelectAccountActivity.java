/*
 * Lists the accounts linked to a phone number and country code, using the ticket passed to start,
 * and logs in with the account the user taps. onCreate asks AccountLoginPresenter for the list and
 * shows a loading dialog. showAccountList fills the adapter, while showTokenError reveals an empty
 * layout whose reload button repeats the request. A tap either opens a web view for a non-"sso"
 * channel with a URL, whose token returns via onActivityResult and goes to thirdPartyLogin, or
 * calls selectAccountLogin and remembers the account. Login outcomes arrive through the
 * AccountSelectView callbacks: success builds a JSON payload and picks the next screen, and a
 * factor requirement goes to AuthFirstController or AuthActivity.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.presenter.AccountLoginPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.ThrottledClickListener;
import com.meituan.ssologin.util.login.ForgetPasswordLauncher;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.adapter.AccountAdapter;
import com.meituan.ssologin.view.login.AccountSelectView;
import com.meituan.ssologin.view.widget.OnAccountClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择账号页
 */
public class SelectAccountActivity extends BaseActivity implements AccountSelectView {
    /**
     * phone, countryCode and ticket are filled from the intent in onCreate and reused unchanged
     * for every list reload and login call.
     */
    private String phone;
    private String countryCode;
    private String ticket;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView descText;
    private TextView titleText;
    private TextView backButton;
    private TextView reloadButton;
    private ConstraintLayout emptyLayout;
    private AccountAdapter adapter;
    private AccountLoginPresenter presenter;
    private AuthFirstController accountVerifyPresenter;
    /**
     * Set only when an "sso" channel account is tapped. It feeds onFactorsRequired and
     * showLoginHint, so it is still null there after a login through the web-view channel.
     */
    private String selectedAccount;
    private DialogHelper dialogHelper;

    //选择账号登录，请求tgc的入口
    public static void start(Activity context, String phone, String countryCode, String ticket) {
        // The extra keys written here must match the ones onCreate reads back.
        Intent intent = new Intent(context, SelectAccountActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("moreAccountTicket", ticket);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_select_account);
        Intent data = getIntent();
        phone = data.getStringExtra("phone");
        countryCode = data.getStringExtra("countryCode");
        ticket = data.getStringExtra("moreAccountTicket");
        initViews();
        accountVerifyPresenter = new AuthFirstController(this);
        dialogHelper = new DialogHelper(this);
        this.presenter = new AccountLoginPresenter(this);
        // The request goes out before the dialog is shown. Both showAccountList and showTokenError
        // dismiss the dialog again.
        presenter.loadAccountList(this, ticket, countryCode, phone);
        dialogHelper.show(getResources().getString(AppResources.Strings.loading));
    }

    private void initViews() {
        emptyLayout = findViewById(AppResources.Id.mEmptyLayout);
        reloadButton = findViewById(AppResources.Id.mReloadBtn);
        reloadButton.setOnClickListener(new ThrottledClickListener() {

            @Override
            protected void onThrottledClick(View v) {
                // Reload repeats the original request with the same ticket, country code and phone
                // after hiding the empty layout.
                dialogHelper.show(getResources().getString(AppResources.Strings.loading));
                emptyLayout.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.loadAccountList(SelectAccountActivity.this, ticket, countryCode, phone);
                }
            }
        });
        refreshLayout = findViewById(AppResources.Id.mRefreshLayout);
        // The refresh layout is disabled, so a pull gesture triggers no reload; only the reload
        // button asks again.
        refreshLayout.setEnabled(false);
        descText = findViewById(AppResources.Id.mDes);
        String des = getResources().getString(AppResources.Strings.select_account_des);
        // The country code and phone fill the description's placeholders in that order.
        des = String.format(des, countryCode, phone);
        descText.setText(des);
        titleText=findViewById(AppResources.Id.mTitleText);
        titleText.setText("选择账号");
        backButton=findViewById(AppResources.Id.mBackBtn);
        backButton.setOnClickListener(new ThrottledClickListener() {

            @Override protected void onThrottledClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(AppResources.Id.mRefreshLayout);
        recyclerView = findViewById(AppResources.Id.mRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AccountAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnAccountClickListener() {
            @Override
            public void onAccountClick(View itemView, SelectAccountInfo selectedMisInfo, int position) {
                // A null item is ignored.
                if (selectedMisInfo == null) return;
                //返回类型不为sso走外部渠道, 外部渠道的登录成功后返回结果,请走第三方登录逻辑
                SsoUtils.log(SelectAccountActivity.this,"onItemClick loginChannel : "+selectedMisInfo.getLoginChannel()+", url : "+selectedMisInfo.getUrl());
                // Example: channel "sso" logs in directly. A non-"sso" channel with a URL opens
                // the web view. A non-"sso" channel with an empty URL also falls through to
                // selectAccountLogin.
                if (!"sso".equals(selectedMisInfo.getLoginChannel()) && !TextUtils.isEmpty(selectedMisInfo.getUrl())) {
                    CommonWebViewActivity.startForResult102(SelectAccountActivity.this, selectedMisInfo.getUrl());
                }else {
                //静默缓存帐号
                selectedAccount = selectedMisInfo.getAccount();
                SsoUtils.log(SelectAccountActivity.this,"onItemClick mSelectMis : "+selectedAccount+", mCountryCode : "+countryCode+", mPhoneNumber : "+phone);
                presenter.selectAccountLogin(selectedMisInfo.getAccount(), countryCode, phone, ticket,
                        SsoUtils.getDeviceId(SelectAccountActivity.this));
                }
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102, the one started by startForResult102, is handled. A missing intent, a
        // non-OK result or an empty token does nothing.
        if (requestCode == 102 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("token");

                if (!TextUtils.isEmpty(result)) {
                    //外部渠道返回的token走三方登录
                    presenter.thirdPartyLogin(result,SsoUtils.getDeviceId(SelectAccountActivity.this));
                }

            }
        }

    }

    //降级处理
    @Override
    public void onCancel3() {
        Toast.makeText(this, AppResources.Strings.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.startDegradedLogin(this);
    }

    //账号被锁定
    @Override
    public void showHint(@NonNull String errMsg) {
        SsoUtils.log(this,"图形验证码页面  账号已被锁定 "+errMsg);
        AlertDialog.Builder builder;
        SpannableString spannableString=new SpannableString(errMsg);
        // The color span covers the whole message, from index 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.Color.color_333333)),0,errMsg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableString);
        // The positive button dials customer service; the negative one only dismisses the dialog.
        builder.setPositiveButton(getString(AppResources.Strings.call_6000), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SsoUtils.callCustomerService(SelectAccountActivity.this);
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
            }
        });
        builder.show();
    }


    //短信验证码登录成功
    @Override
    public void onLoginSuccess(LoginResponse response) {
        SsoUtils.log(this,"短信验证码登录成功");
        //短信or密码登陆成功，清空短验时间
        SsoPrefs.getInstance().putLong(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME, 0L);
        SsoUtils.clearLoginState(this);
        try {
            // Any exception while building the payload or starting the next screen, including
            // missing response data, lands in the catch below. In that case finish is skipped and
            // the user stays here.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoid", response.getData().getSsoid());
            jsonObject.put("tgc", response.getData().getTgc());
            jsonObject.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
            jsonObject.put("tgcCookieName", response.getData().getTgcCookieName());
            jsonObject.put("account", response.getData().getAccount());
            jsonObject.put("firstLoginType", response.getData().getFirstLoginType());
            jsonObject.put("ssoIdExpireTime", response.getData().getSsoIdExpireTime());
            // Routing rule: an enabled registry goes to RenewalSsoActivity. Otherwise version 1
            // returns to JTLoginActivity with type 6, and version 2 picks a verification screen by
            // isSelectAccountLoginEnabled. Any other version starts nothing and only finishes.
            if(TgcCallbackRegistry.instance.getEnabled()){
                RenewalSsoActivity.start(this, jsonObject.toString());
            }else{
                if((1 == Version.getVersion())){
                    JTLoginActivity.startOtherLoginSuccessWithType(SelectAccountActivity.this, 6, jsonObject.toString());
                }else if(2 == Version.getVersion() ){
                    if(SsoManager.instance.isSelectAccountLoginEnabled()){
                        VerifySMSAndPhoneActivity.launchFromOtherLogin(this,jsonObject.toString());
                    }else{
                        VerifyAccountAndPhoneActivity.launchAfterOtherLogin(this,jsonObject.toString());
                    }
                }
            }
            // Runs after whichever screen was started, so this page leaves the back stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showAccountError(String url) {
        //进入webview 但是不需要返回值
        CommonWebViewActivity.startWithBaseUrl(SelectAccountActivity.this,url);
    }

    /*
    *短信验证码登录失败
    * */
    @Override
    public void showSelectError(String errMsg) {
        SsoUtils.log(this,"短信验证码登录失败"+errMsg);
        // An empty message is only logged, with no toast.
        if(!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }
    /*
     * 账号密码登录成功二次认证
     * */

    @Override
    public void onFactorsRequired(List<String> codes,List<AuthFactor> list) {

        SsoUtils.log(this,"登录流程走完，但是需要二次认证");

        //短信or密码登陆成功，清空短验时间
        SsoPrefs.getInstance().putLong(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME, 0L);
        //跳轉AuthActivity

        if(SsoManager.instance.getClientConfig() !=null &&SsoManager.instance.getClientConfig().isAuthFirstEnabled() ) {
            if(list!=null&&list.size()>0){
                showLoading();
                accountVerifyPresenter.startAuth(countryCode,phone,selectedAccount, list);
                return;
            }
        }
        // The casts need codes and list to be ArrayList instances; any other List type throws
        // ClassCastException here.
        AuthActivity.start(this, selectedAccount, (ArrayList<String>) codes, phone, countryCode, (ArrayList<AuthFactor>) list);
    }

    //提示修改密码
    @Override
    public void showLoginHint(String errMsg) {
        dialogHelper.showConfirmDialog(errMsg, new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                // The forget-password flow gets selectedAccount, which is null if no "sso" channel
                // account was tapped in this session.
                ForgetPasswordLauncher.openForgetPassword(SelectAccountActivity.this,selectedAccount, 2,null);
            }

            @Override
            public void onCancel() {

            }
        }, "取消", "修改密码");
    }

    @Override
    public void showAccountList(SelectAccountListResponse response) {
        // Callbacks arriving after finish is called are dropped, so views of a closing activity
        // are not touched.
        if(isFinishing())return;
        dialogHelper.dismiss();
        emptyLayout.setVisibility(View.GONE);
        if (this.adapter != null) {
            // The response data is handed to the adapter and a full data-set notification redraws
            // the list.
            adapter.addAccounts(response.getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTokenError(String errMsg) {
        // A token error leaves the list untouched and shows the empty layout, whose reload button
        // retries.
        if(isFinishing())return;
        if (this.dialogHelper != null) {
            dialogHelper.dismiss();
        }
        if (this.emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The remaining view callbacks do nothing here, because this screen drives loading through
     * dialogHelper directly.
     */
    @Override
    public void onStart2() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showWarning(@NonNull String errMsg) {
    }

    @Override
    public void onFinish() {
    }
}
