/*
 * Hosts the web login page in the webView inherited from CommonActivity. onCreate first broadcasts
 * a logout and blanks the stored user info, then loads the page. loadIndexUrl builds the URL from
 * the online-configured base, two degrade flags set to "0", optional query pairs decoded from a
 * JSON string, and the app info query. The back key walks web history first; at the first page,
 * two presses within 2 seconds move the task to the background.
 */
package com.meituan.banma.starfire.sso;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.phone.CsCallHelper;
import com.meituan.banma.starfire.ui.activity.CommonActivity;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ToastUtils;

import java.util.Map;

public class LoginActivity extends CommonActivity {
    private long lastBackTime = 0;

    /**
     * Using NEW_TASK with CLEAR_TASK removes the task's other activities, leaving login as the
     * only screen.
     */
    public static void start(Context context, String urlParams) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("url_params", urlParams);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(true, true, -1);

        String userInfo = "";
        String urlParams ="";
        CsCallHelper.sendLogoutBroadcast();
        PrefsStore.setUserInfo(userInfo);

        if (getIntent().getExtras() != null) {
            urlParams = getIntent().getStringExtra("url_params");
            // The extra is blanked after reading, so later reads of this intent see no params.
            getIntent().putExtra("url_params", "");
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadIndexUrl(urlParams);
    }

    public void loadIndexUrl(String urlParams) {
        initialUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/login-v2.shtml";

        /* 关闭登录降级 */
        initialUrl = DateUtils.appendParam(initialUrl, "ssoLoginDegrade", "0");
        initialUrl = DateUtils.appendParam(initialUrl, "loginDegrade", "0");

        if (!TextUtils.isEmpty(urlParams)) {
            Logger.log("sso_tag", "loadIndexUrl. params: " + urlParams);
            Uri.Builder builder = Uri.parse(initialUrl).buildUpon();
            // urlParams is read as a JSON object of string pairs, and each pair is appended as a
            // query parameter that Uri.Builder encodes.
            for (Map.Entry<String, String> entry : JsonUtils.toStringMap(urlParams).entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            initialUrl = builder.build().toString();
        }

        // For example, a URL that already contains "?" gets "&" before the app info query, and a
        // bare path gets "?".
        String joinFlag = initialUrl.contains("?") ? "&" : "?";
        initialUrl = initialUrl + joinFlag + AppInfo.getInfoQuery();
        Logger.log("sso_tag", "加载登录页, index url: " + initialUrl);
        webView.loadUrl(initialUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key here keeps onBackPressed from running while the page has web history.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // lastBackTime starts at 0, so the first press always shows the toast. A second press
        // within 2000 ms sends the task back without finishing it.
        if (System.currentTimeMillis() - lastBackTime <= 2000L) {
            moveTaskToBack(true);
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showToast("再按一次返回桌面", false);
        }
    }
}
