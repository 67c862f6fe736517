/*
 * Opens a login web page in the inherited web view, adds optional caller-supplied query
 * parameters, and makes Back send the app to the background on a second press. The static
 * launchers can put a "url_params" string in the intent. onCreate reads that string and passes it
 * to loadIndexUrl, which builds the URL from the current environment's base URL, the common query
 * string and those parameters. indexUrl and webView come from CommonActivity.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.banma.starfire.CommonParams;
import com.meituan.banma.starfire.config.ServerConfigManager;
import com.meituan.banma.starfire.log.BanmaLog;
import com.meituan.banma.starfire.phone.PhoneInitializer;
import com.meituan.banma.starfire.utility.UrlParamParser;

import java.util.Map;

public class LoginActivity extends CommonActivity {

    /**
     * Time of the last Back press in milliseconds; 0 means no press yet, so the first press always
     * falls outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the login page in a fresh task and removes the
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void launchWithParams(Context context, String params) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("url_params", params);
        // Only NEW_TASK is set here, so the existing task's activities stay; the parameters ride
        // in the "url_params" extra that onCreate reads.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void applyFlags(boolean preLollipopTransparent, boolean fitsSystemWindows, boolean insetDecorView) {
        // Always passes false for preLollipopTransparent, whatever the caller asks.
        super.applyFlags(false, fitsSystemWindows, insetDecorView);
    }

    public void loadIndexUrl(String paramsString) {
        indexUrl = ServerConfigManager.getInstance().getCurrentEnv().baseUrl + "/page/app/starfire2/login-v2.shtml";
        indexUrl = indexUrl + "?" + CommonParams.buildQueryString();


        if (!TextUtils.isEmpty(paramsString)) {
            Map<String, String> paramMap = UrlParamParser.parse(paramsString);
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> item : paramMap.entrySet()) {
                builder.appendQueryParameter(item.getKey(), item.getValue());
            }

            // The base URL above already contains "?", so the separator is "&". With a parsed map
            // of {from: push}, the URL ends in "?<common query>&from=push", and Uri.Builder
            // percent-encodes each key and value.
            String splitter = indexUrl.contains("?") ? "&" : "?";
            String query = builder.build().getEncodedQuery();
            // An empty map gives a null encoded query, and then nothing is appended.
            if (!TextUtils.isEmpty(query)) {
                indexUrl += (splitter + query);
            }
        }
        BanmaLog.info("banma_tag", "加载登录页, index url:" + indexUrl);
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onBackPressed() {
        // Presses at t and t+1500 ms send the task to the background without finishing it; a press
        // at t+2500 ms shows the toast again and restarts the window.
        if (java.lang.System.currentTimeMillis() - lastBackPressTime <= 2000) {
            moveTaskToBack(true);
        } else {
            lastBackPressTime = java.lang.System.currentTimeMillis();
            com.meituan.banma.starfire.utility.ToastUtil.show(this, "再按一次返回桌面", false);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneInitializer.init();
        // Extras may be absent; getStringExtra then yields null, which loadIndexUrl treats as no
        // parameters.
        String paramsString = (getIntent().getExtras() != null) ? getIntent().getStringExtra("url_params") : null;
        // The viewport settings are applied before the first load so the page is laid out with
        // them.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadIndexUrl(paramsString);
    }

}
