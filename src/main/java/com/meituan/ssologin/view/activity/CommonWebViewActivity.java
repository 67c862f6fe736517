/*
 * Shows a WebView that loads the "link_url" extra, with back and close buttons, a progress bar, a
 * page-driven title and an error view that reloads when tapped. Its WebViewClient sends mailto and
 * tel links to the device, closes on one fixed mtsso URL, and hands other URLs to JsBridgeHandler.
 * Links that open new windows are reopened in a new instance of this activity. When launched with
 * a data URI whose "type" query is "assist", it also drives CommonWebPresenter. The presenter
 * reports back through AuthResultView, showing a loading dialog, loading a returned URL, or
 * sending the login result on to the next screen.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.CommonWebPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.JsBridgeHandler;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.login.AuthResultView;

import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity implements AuthResultView {
    private String title;
    private String linkUrl;
    private String avatar;
    private WebView webView;
    private View errorLayout;
    private View backButton;
    private View closeButton;
    private TextView titleView;
    private DialogHelper loadingHelper;

    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private String account;
    /**
     * Created only in the assist launch path. getAssistedRequestCode and submitAssistAccount check
     * it for null.
     */
    CommonWebPresenter assistPresenter;

    private JsBridgeHandler jsBridge;

    public static void start(Activity activity, String link, String title) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("link_url", link);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String link) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("link_url", link);
        activity.startActivity(intent);
    }

    /**
     * Request codes 101 and 102 differ only in the code the caller receives in its
     * onActivityResult.
     */
    public static void startForResult101(Activity activity, String link) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("link_url", link);
        activity.startActivityForResult(intent, 101);
    }

    public static void startForResult102(Activity activity, String link) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("link_url", link);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * The link is appended to the environment base URL by plain string concatenation, so a link
     * "/x" becomes base URL + "/x" with no slash handling.
     */
    public static void startWithBaseUrl(Activity activity, String link) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("link_url", EnvConfigProvider.getConfig().getBaseUrl() + link);
        activity.startActivity(intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_web_view);
        // account and avatar come from optional extras. In the assist path, account is replaced by
        // the URI query value.
        linkUrl = getIntent().getStringExtra("link_url");
        title = getIntent().getStringExtra("title");
        account = getIntent().getStringExtra("account");
        avatar = getIntent().getStringExtra("avatar");
        loadingHelper = new DialogHelper(this);
        refreshLayout = findViewById(AppResources.Id.mRefreshLayout);
        webView = findViewById(AppResources.Id.mWebView);
        backButton = findViewById(AppResources.Id.mBackBtn);
        closeButton = findViewById(AppResources.Id.close_btn);
        titleView = findViewById(AppResources.Id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        errorLayout = findViewById(AppResources.Id.mErrorLayout);
        progressBar = findViewById(AppResources.Id.progress_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The refresh spinner starts showing and the swipe gesture is disabled, so the onRefresh
        // listener set in setupWebView is not reached by swiping.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(false);
        setupWebView();

        // Created after setupWebView, because the WebViewClient's shouldOverrideUrlLoading reads
        // this field.
        jsBridge = new JsBridgeHandler(this, webView);

        // An "assist" launch takes the account from the URI query and asks the presenter to check
        // it. The presenter's results come back through the AuthResultView methods below.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (uri != null && "assist".equals(uri.getQueryParameter("type"))) {
                account = uri.getQueryParameter("account");
                assistPresenter = new CommonWebPresenter(this);
                assistPresenter.checkAssisted(account);
            }
        }
    }

    private void setupWebView() {
        refreshLayout.setColorSchemeResources(AppResources.Color.dx_sso_colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                webView.reload();
            }
        });
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        webView.getSettings().setJavaScriptEnabled(true);//允许使用js
        webView.getSettings().setBlockNetworkImage(false);
        // Cache and history are cleared before anything is loaded, so each opening starts fresh.
        webView.clearCache(true);
        webView.clearHistory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP resources on HTTPS pages. Mixed-content mode exists only from Lollipop.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        // Together with automatic window opening, this makes new-window requests reach
        // onCreateWindow below instead of loading in place.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // mailto and tel addresses are handed to the device here too, but super still lets
                // the page start.
                if (url.startsWith("mailto:")) {
                    SsoUtils.sendEmail(CommonWebViewActivity.this, url);
                } else if (url.startsWith("tel:")) {
                    SsoUtils.dial(CommonWebViewActivity.this, url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The close button appears only when there is web history. Back then steps through
                // pages, and close is the way to leave at once.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }

            // Returning true stops the WebView from loading the URL itself. The `this` passed to
            // the log is the WebViewClient, not the activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SsoUtils.log(this, "shouldOverrideUrlLoading url : " + url);
                if (url.startsWith("mailto:")) {
                    SsoUtils.sendEmail(CommonWebViewActivity.this, url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    SsoUtils.dial(CommonWebViewActivity.this, url);
                    return true;
                } else if (url.startsWith("mtsso") && "mtsso://www.meituan.com/ssologin/account".equals(url) && !isFinishing()) {
                    finish();
                    return true;
                } else {
                    // URLs the bridge does not claim go to the default handling, which lets the
                    // WebView load them.
                    boolean intercepted = jsBridge.handleUrl(url);
                    return !intercepted ? super.shouldOverrideUrlLoading(view, url) : intercepted;
                }
            }

            @RequiresApi(21)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                SsoUtils.log(this, "加载出错");

                // Only a failure of the main document, whose URL matches the page currently shown,
                // swaps in the error view. Failed images or scripts on that page are ignored.
                if (request != null && request.getUrl() != null &&
                        request.getUrl().toString().equals(webView.getUrl())) {
                    showErrorLayout();
                }

                // getErrorCode needs API 23, so on API 21–22 a timeout is caught only by the
                // main-document check above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null && error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                    showErrorLayout();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel the handler, so a page with a certificate error is never
                // loaded. No dialog is shown while finishing.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommonWebViewActivity.this, AppResources.Style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("安全警告");
                    builder.setMessage("该网站的安全证书有问题。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again and updates it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

            }

            // The new-window request gets a WebView that is never shown. Its first navigation is
            // intercepted and reopened in a new CommonWebViewActivity with request code 101, and
            // this page stays where it is.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(CommonWebViewActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        startForResult101(CommonWebViewActivity.this, url);
                        return true;
                    }
                });
                // Handing the WebView back through the transport and sending the message completes
                // the window request. Returning true tells WebView the request was handled.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
        // Tapping the error view hides it and reloads the same URL.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first load happens here rather than in onCreate, after the settings, clients and
        // bridge are in place. Nothing loads if the link is empty or missing.
        if (!TextUtils.isEmpty(linkUrl)) {
            webView.loadUrl(linkUrl);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button: it steps back through page history first and
        // closes only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The dialog helper, WebView and bridge are released after the superclass runs.
        loadingHelper.release();
        webView.destroy();
        jsBridge.release();
    }

    public void onStart2() {
        // The loading dialog is skipped while finishing, when showing one could fail.
        if (!isFinishing()) {
            loadingHelper.showLoading(getString(AppResources.Strings.pls_wait));
        }
    }

    @Override
    public void onFinish() {
        loadingHelper.hideLoading();
    }

    @Override
    public void onCancel3() {

    }

    @Override
    public void showToast(String code) {
        SsoUtils.log("CommonWebViewActivity", "getAssistCode=" + code);
        // Despite the method name, a non-empty value is treated as a URL and loaded into the page;
        // an empty one is only logged.
        if (!TextUtils.isEmpty(code)) {
            webView.loadUrl(code);
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    public AssociateAssistedRequestCodeResponseVO getAssistedRequestCode() {
        // Returns null outside the assist path, where no presenter exists.
        if (assistPresenter == null) {
            return null;
        }

        return assistPresenter.getAssociateResponse();
    }

    @Override
    public void showFailure(int errorCode, String msg) {
        // A failure reported by the presenter shows its message and closes the screen.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // This is called before the JSON is built, so it runs even if building the JSON fails
        // below.
        SsoUtils.onLoginSuccess(this);
        try {
            JSONObject loginInfo = new JSONObject();
            loginInfo.put("ssoid", response.getData().getSsoid());
            loginInfo.put("tgc", response.getData().getTgc());
            loginInfo.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
            loginInfo.put("tgcCookieName", response.getData().getTgcCookieName());
            loginInfo.put("account", response.getData().getAccount());
            loginInfo.put("firstLoginType", response.getData().getFirstLoginType());
            // Chooses the next screen from shared state. An enabled TgcCallbackRegistry goes to
            // the renewal screen, version 1 to JTLoginActivity, and version 2 to one of two verify
            // screens depending on the select-account flag. Any other version leaves this screen
            // open with nothing started.
            if (TgcCallbackRegistry.instance.getEnabled()) {
                RenewalSsoActivity.start(this, loginInfo.toString());
            } else if (1 == Version.getVersion()) {
                JTLoginActivity.startOtherLoginSuccess(this, loginInfo.toString());
            } else if (2 == Version.getVersion()) {
                if (SsoManager.instance.isSelectAccountLoginEnabled()) {
                    VerifySMSAndPhoneActivity.launchFromOtherLogin(this, loginInfo.toString());
                } else {
                    VerifyAccountAndPhoneActivity.launchAfterOtherLogin(this, loginInfo.toString());
                }
            }
        } catch (Exception e) {
            // Errors here, such as a JSON failure or null response data, are only printed, so no
            // next screen opens.
            e.printStackTrace();
        }
    }

    @Override
    public void showWarning(String link) {
        // The warning link is opened relative to the base URL in a new instance, and this one
        // closes.
        startWithBaseUrl(this, link);
        finish();
    }

    public void submitAssistAccount() {
        // Outside the assist path there is nothing to submit, so the screen just closes.
        if (assistPresenter == null) {
            finish();
            return;
        }

        assistPresenter.loginAssisted(account, SsoUtils.getDeviceId(this));
    }
}
