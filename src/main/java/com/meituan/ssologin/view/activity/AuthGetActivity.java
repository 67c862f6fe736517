/*
 * Shows a login-verification screen for one account: avatar, account name, an action button for
 * the current method (SMS code or face), and a way to switch to the other methods listed in the
 * intent. onCreate reads the extras, then finds the views, fills them and attaches listeners, in
 * that order because each step uses the one before. The current method is removed from loginWays,
 * so the list holds only alternatives. Switching changes type and the button text, while choosing
 * password closes this screen.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.ssologin.R;
import com.meituan.ssologin.utils.ActionSheet;
import com.meituan.ssologin.util.login.ForgetPasswordLauncher;
import com.meituan.ssologin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthGetActivity extends BaseActivity {

    /**
     * 更多操作按钮
     */
    private TextView moreBtn;
    /**
     * 操作按钮
     */
    private Button actionBtn;
    /**
     * 账号信息
     */
    private TextView accountText;
    /**
     * 认证方式切换
     */
    private TextView switchAuthBtn;
    /**
     * 头像
     */
    private ImageView avatarImg;

    /**
     * 底部操作菜单
     */
    private ActionSheet popup;

    /**
     * 当前认证方式：0 短信验证码，1 刷脸
     */
    private int type = 0;
    private String account;
    private String imgUrl;
    private List<String> loginWays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_get);
        overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
        // type defaults to 0 (SMS code) when the extra is missing.
        type = getIntent().getIntExtra("type",0);
        account = getIntent().getStringExtra("account");
        imgUrl = getIntent().getStringExtra("imgUrl");
        loginWays = getIntent().getStringArrayListExtra("loginWays");
        popup = new ActionSheet(this);
        initView();
        setView();
        bindListeners();
    }

    private void initView() {
        moreBtn = (TextView) findViewById(R.id.mMoreBtn);
        actionBtn = (Button) findViewById(R.id.mActionBtn);
        accountText = (TextView) findViewById(R.id.mAccountText);
        switchAuthBtn = (TextView) findViewById(R.id.mSwitchAuthBtn);
        avatarImg = (ImageView) findViewById(R.id.mAvatarImg);
    }

    private void setView(){
        Glide.with(this).load(imgUrl).placeholder(R.drawable.ic_default_portrait)
                .error(R.drawable.ic_default_portrait).bitmapTransform(new jp.wasabeef.glide.transformations.a(this)).into(avatarImg);
        accountText.setText(account);
        // Drops the method already in use, so loginWays lists only alternatives. For example, type
        // 0 with pwd, smsCode and face leaves pwd and face.
        if(type == 1){
            loginWays.remove("face");
        }else if(type == 0){
            loginWays.remove("smsCode");
        }
        // With a single alternative, the switch button names it directly; password uses its own
        // label instead of the CommonUtils text.
        if(loginWays.size() == 1){
            switchAuthBtn.setText("pwd".equals(loginWays.get(0)) ? getString(R.string.password_login)
                    : CommonUtils.getAuthWayText(this, loginWays.get(0)));
        }
        updateActionButtonText();
    }

    private void bindListeners() {
        //切换登录方式
        switchAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single alternative is applied at once without a menu. Password closes this
                // screen, and any other unknown way returns without changing anything.
                if(loginWays.size() == 1){
                    if("face".equals(loginWays.get(0))){
                        type = 1;
                    }else if("smsCode".equals(loginWays.get(0))){
                        type = 0;
                    }else{
                        if("pwd".equals(loginWays.get(0))){
                            finish();
                            // Called after finish so the same fade used on entry also plays on
                            // exit.
                            overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
                        }
                        return;
                    }
                    updateActionButtonText();
                }else{
                    showLoginWaysDialog();
                }
            }
        });
        //登录按钮
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the SMS-code method has an action here; with type 1 the button does
                // nothing.
                if(type == 0) {
                    VerifyAccountAndPhoneActivity.launchWithAccount(AuthGetActivity.this, account);
                }
            }
        });
        //更多操作
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SpannableStringBuilder> posts = new ArrayList<>();
                posts.add(new SpannableStringBuilder(getString(R.string.login_other_account)));
                posts.add(new SpannableStringBuilder(getString(R.string.feed_back)));
                posts.add(new SpannableStringBuilder(getString(R.string.forget_pass)));
                popup.show(posts, new ActionSheet.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        popup.dismiss();
                        if(index == 0){
                            Intent intent = new Intent(AuthGetActivity.this, JTLoginActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing JTLoginActivity in the
                            // task and closes the activities above it; this one then finishes as
                            // well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }else if(index == 1){
                            CommonUtils.showContactOptions(AuthGetActivity.this, popup);
                        }else if(index == 2){
                            // Opens password recovery for this account, passing 2 and null as the
                            // remaining arguments.
                            ForgetPasswordLauncher.openForgetPassword(AuthGetActivity.this,account,2,null);
                        }
                    }
                });
            }
        });
    }

    private void updateActionButtonText() {
        // Types other than 0 and 1 leave the button text unchanged.
        if(type == 1){
            actionBtn.setText("刷脸登录");
        }else if(type == 0){
            actionBtn.setText("获取验证码");
        }
    }

    private void showLoginWaysDialog(){
        // Labels are built in loginWays order, so a selected index maps straight back to its way;
        // an empty list shows no menu.
        if(loginWays.size() > 0){
            List<SpannableStringBuilder> posts = new ArrayList<>();
            for (String way : loginWays) {
                posts.add(new SpannableStringBuilder(CommonUtils.getAuthWayText(AuthGetActivity.this , way)));
            }
            popup.show(posts, new ActionSheet.ItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    popup.dismiss();
                    // Checks the index against the list, so an out-of-range selection is ignored.
                    if(index >= 0 && index < loginWays.size()){
                        String way = loginWays.get(index);
                        if("face".equals(way)){
                            type = 1;
                            updateActionButtonText();
                        }else if("smsCode".equals(way)){
                            type = 0;
                            updateActionButtonText();
                        }else if("pwd".equals(way)){
                            finish();
                            overridePendingTransition(R.anim.open_alpha, R.anim.close_alpha);
                        }
                    }
                }
            });
        }
    }

}
