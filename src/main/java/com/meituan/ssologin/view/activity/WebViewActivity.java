/*
 * Hosts a login web page in a WebView and hands its login result back to the caller through
 * setResult. start passes the URL, account and avatar as extras; onCreate reads them and
 * configures the view, and loading begins in onAttachedToWindow. As each page starts, currentUrl
 * is updated, and pages on the same host as the starting URL get two cookies carrying the SSO
 * context and the account or avatar. Page script calls the JsToNative bridge to show or hide a
 * progress dialog and to report success. Success stores the ticket cookie for the configured
 * domain and finishes with a JSON result.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity{
    private SwipeRefreshLayout refreshLayout;
    private View backButton,errorLayout;
    private WebView webView;
    /**
     * The starting URL. Its host decides which pages isTrustedUrl accepts, both for cookie syncing
     * and for the loginSuccess bridge call.
     */
    private String linkUrl;
    /**
     * 传给页面的账号，可以为空
     */
    private String account;
    /**
     * Optional, like account; it is written into the params cookie only when non-empty.
     */
    private String avatar;
    private DialogHelper progressDialog;
    /**
     * Written by onPageStarted and onAttachedToWindow on the UI thread, and read by bridge methods
     * that WebView runs on a background thread, hence volatile.
     */
    private volatile String currentUrl;

    /**
     * On success the caller gets RESULT_OK with a login_result extra under requestCode. Leaving
     * via back finishes without setting a result, which arrives as RESULT_CANCELED.
     */
    public static void start(Activity activity, String url,
                             int requestCode, String account, String avatar){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("link_url", url);
        intent.putExtra("account", account);
        intent.putExtra("avatar", avatar);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_web_view);
        linkUrl = getIntent().getStringExtra("link_url");
        account = getIntent().getStringExtra("account");
        avatar = getIntent().getStringExtra("avatar");
        progressDialog = new DialogHelper(this);
        refreshLayout = findViewById(AppResources.Id.mRefreshLayout);
        webView =  findViewById(AppResources.Id.mWebView);
        backButton = findViewById(AppResources.Id.mBackBtn);
        errorLayout = findViewById(AppResources.Id.mErrorLayout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The spinner stays until onProgressChanged reports 100.
        refreshLayout.setRefreshing(true);
        initWebView();

    }

    private void initWebView() {
        refreshLayout.setColorSchemeResources(AppResources.Color.dx_sso_colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // Returning true from the listener consumes long presses, so no selection or context menu
        // appears; this is only applied from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //禁止长按事件
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);
        // Clearing cache and history makes each opening load fresh content.
        webView.clearCache(true);
        webView.clearHistory();

        //不允许http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebSettings webSettings = webView.getSettings();

        //支持 js 调用 window.open 进行跳转
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持app cache
        webSettings.setAppCacheEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(true);

        //支持存储，可以在 LocalStorage 中存放数据
        webSettings.setDomStorageEnabled(true);

        //使页面适应手机
        webSettings.setLoadWithOverviewMode(true);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        //增加js接口，供给h5调用本地方法关闭当前的窗口，同时返回结果
        webView.addJavascriptInterface(new JsBridge(), "JsToNative");

        // There are two client variants: API 24 and up uses the WebResourceRequest callbacks, and
        // older releases use the String URL overloads. Both hand mailto: and tel: links to native
        // helpers and load every other URL in this same view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    // currentUrl is recorded before the cookie sync, so the bridge checks trust
                    // against the page now loading.
                    currentUrl = url;
                    syncCookies(url);
                    String brand = SsoUtils.getDeviceBrand();
                    // On this device brand, mailto: and tel: links are also handled as pages
                    // start, in addition to shouldOverrideUrlLoading.
                    if ("Meizu".equals(brand) || "meizu".equals(brand) || "MeiZu".equals(brand)) {
                        if(url.startsWith("mailto:")){
                            SsoUtils.openMail(WebViewActivity.this, url);
                        }else if(url.startsWith("tel:")){
                            SsoUtils.dialPhone(WebViewActivity.this, url);
                        }
                    }
                    super.onPageStarted(webView, url, bitmap);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    // Without a request URL, the default WebViewClient handling applies.
                    if(request == null || request.getUrl() == null){
                        return super.shouldOverrideUrlLoading(webView, request);
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        String url = request.getUrl().toString();
                        if(url.startsWith("mailto:")){
                            SsoUtils.openMail(WebViewActivity.this, request.getUrl().toString());
                        }else if(url.startsWith("tel:")){
                            SsoUtils.dialPhone(WebViewActivity.this, url);
                        }else{
                            webView.loadUrl(url);
                        }
                    }

                    // Returning true tells WebView that the app handled the navigation, so the
                    // explicit loadUrl above is what moves the page.
                    return true;
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest request,
                                            WebResourceError error) {
                    super.onReceivedError(webView, request, error);
                    SsoUtils.showToast(this, "加载出错");

                    // Only an error for the main page URL, or a timeout on API 23 and up, swaps in
                    // the error layout; other failures leave the page visible.
                    if(request != null && request.getUrl() != null &&
                            TextUtils.equals(request.getUrl().toString(), WebViewActivity.this.webView.getUrl())){
                        showErrorView();
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null){
                        if (error.getErrorCode() == ERROR_TIMEOUT){
                            showErrorView();
                        }
                    }
                }
            });
        }else{
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    currentUrl = url;
                    // This older path skips the sync for empty URLs; isTrustedUrl would reject
                    // them anyway.
                    if(!TextUtils.isEmpty(url)){
                        syncCookies(url);
                    }
                    String brand = SsoUtils.getDeviceBrand();
                    if ("Meizu".equals(brand) || "meizu".equals(brand) || "MeiZu".equals(brand)) {
                        if(url.startsWith("mailto:")){
                            SsoUtils.openMail(WebViewActivity.this, url);
                        }else if(url.startsWith("tel:")){
                            SsoUtils.dialPhone(WebViewActivity.this, url);
                        }
                    }
                    super.onPageStarted(webView, url, bitmap);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if(url.startsWith("mailto:")){
                        SsoUtils.openMail(WebViewActivity.this, url);
                    }else if(url.startsWith("tel:")){
                        SsoUtils.dialPhone(WebViewActivity.this, url);
                    }else{
                        webView.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    SsoUtils.showToast(this, "加载出错");

                    // Same rule as the newer client, except that the timeout check applies at
                    // every API level.
                    if(TextUtils.equals(failingUrl, WebViewActivity.this.webView.getUrl())
                            || errorCode == ERROR_TIMEOUT){
                        showErrorView();
                    }
                }
            });
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                SsoUtils.showToast(this, "加载进度"+newProgress);
                // The page counts as loaded at progress 100, which stops the pull-to-refresh
                // spinner started in onCreate or by a swipe.
                if(newProgress == 100){
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // Tapping the error layout reverses showErrorView and reloads the current page.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    /**
     * Writes two cookies for the page URL only when its host matches linkUrl's. native_sso_context
     * wraps the Gson-serialised SSO context in an object under the context key. native_sso_params
     * holds only the non-empty account and avatar; for example, account u1 with no avatar gives
     * {"account":"u1"}. Any failure is printed and the page still loads.
     */
    private void syncCookies(String url){
        if(!isTrustedUrl(url)){
            return;
        }
        try{
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            JSONObject params = new JSONObject();
            if(!TextUtils.isEmpty(avatar)){
                params.put("avatar", avatar);
            }
            if(!TextUtils.isEmpty(account)){
                params.put("account", account);
            }
            cookieManager.setCookie(url,"native_sso_context=" + "{\"context\":"+new Gson().toJson(SsoUtils.getSsoContext(this)) + "};");
            cookieManager.setCookie(url,"native_sso_params=" +
                    params.toString() + ";");
            // flush persists the cookies on API 21 and up; older releases use CookieSyncManager.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.flush();
            }else{
                CookieSyncManager.getInstance().sync();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Exposed to page script as window.JsToNative. WebView calls these methods on a background
     * thread, not the UI thread.
     */
    class JsBridge{
        @JavascriptInterface
        public void loginSuccess(String loginResultStr){
            if(!isTrustedUrl(currentUrl)){
                return;
            }
            SsoUtils.showToast(this, "登录成功");

            try{
                //保存tgc cookie名称
                LoginResponse response = new Gson().fromJson(loginResultStr, LoginResponse.class);
                // The cookie name is saved to preferences so later code can find the ticket cookie
                // by name.
                SsoPrefs.getInstance().putString("key_tgc_cookie", response.getData().getTgcCookieName());

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                try{
                    // Converts the server lifetime from seconds to milliseconds from now; for
                    // example, 3600 gives now plus 3600000 ms, and 1000L keeps the product in
                    // long. Date's default toString gives the text used in Expires.
                    String expires =  new Date(System.currentTimeMillis() + response.getData().getTgcCookieExpireTime() * 1000L) + "";

                    cookieManager.setCookie("http://" + EnvConfigProvider.currentConfig.getDomain(), response.getData()
                            .getTgcCookieName() + "=" + URLEncoder.encode(response.getData().getTgc(), "UTF-8") + ";Expires=" +
                            expires);
                    cookieManager.setCookie("https://" + EnvConfigProvider.currentConfig.getDomain(), response.getData()
                            .getTgcCookieName() + "=" + URLEncoder.encode(response.getData().getTgc(), "UTF-8") + ";Expires=" +
                            expires);
                }catch(Exception e){
                    SsoUtils.logException(e);
                }
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    cookieManager.flush();
                }else{
                    CookieSyncManager.getInstance().sync();
                }
                SsoManager.instance.writeCookieLog("JsToNative-loginSuccess");
                Intent intent = new Intent();
                JSONObject resultJson = new JSONObject();
                resultJson.put("ssoid", response.getData().getSsoid());
                // ba_client_id comes from the current environment config, not from the page
                // response.
                resultJson.put("ba_client_id", EnvConfigProvider.currentConfig.getClientId());
                resultJson.put("account", response.getData().getAccount());
                resultJson.put("tgc", response.getData().getTgc());
                resultJson.put("tgcCookieName", response.getData().getTgcCookieName());
                resultJson.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
                intent.putExtra("login_result", resultJson.toString());
                WebViewActivity.this.setResult(Activity.RESULT_OK, intent);
                WebViewActivity.this.finish();
            }catch(Throwable t){
                if(t instanceof JSONException || t instanceof JsonIOException ||
                        t instanceof JsonParseException || t instanceof JsonSyntaxException){
                    Toast.makeText(WebViewActivity.this,"登录失败，数据解析异常", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(WebViewActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                }
                t.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showProgress(String msg){
            // A null or empty message falls back to a default waiting text.
            if(TextUtils.isEmpty(msg)){
                progressDialog.show("请稍候");
            }else{
                progressDialog.show(msg);
            }
        }

        @JavascriptInterface
        public void hideProgress(){
            progressDialog.hide();
        }
    }

    /**
     * Loading starts here, once the view is attached. currentUrl is seeded with linkUrl so that a
     * bridge call made before onPageStarted is checked against the start page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        currentUrl = linkUrl;
        webView.loadUrl(linkUrl);
    }

    /**
     * The hardware back key steps through WebView history first and finishes only at the first
     * page, the same as the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares hosts case-insensitively and ignores scheme, port and path, so the same host under
     * http and https with different paths matches. Returns false when either URL is empty or the
     * page URL has no host, as with tel: or mailto: links.
     */
    private boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(linkUrl).getHost());
    }

    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * The dialog is dismissed so it does not outlive the window. The bridge is removed before
     * destroy so no page script can reach it afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        webView.removeJavascriptInterface("JsToNative");
        webView.destroy();
    }
}
