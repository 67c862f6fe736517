/*
 * Loads a url in a bare WebView; when the page finishes, it renders the page to a bitmap and
 * uploads it with the params string. Every outcome ends by finishing the activity. start is the
 * entry point and carries url and params as extras.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.ImageUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

import rx.Subscriber;

/**
 * 长图截取：打开 url 对应的页面，加载完成后截取整页长图，连同 params（craneMsg）上传后关闭。
 */
public class CaptureWebViewActivity extends BaseActivity {

    private static final String TAG = "capture_tag";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PARAMS = "params";

    private WebView webView;
    /**
     * Set on the first capture attempt, so each activity uploads at most once.
     */
    private boolean captured;

    public static void start(Context context, String url, String params) {
        Intent intent = new Intent(context, CaptureWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAMS, params);
        // Starting from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        DateUtils.configureWebSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one load, for example after
                // redirects, which is why capture checks captured.
                capture();
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private void capture() {
        // Later page-finished events are ignored even if the first capture failed.
        if (captured) {
            return;
        }
        captured = true;
        Bitmap bitmap = ImageUtils.captureWebView(webView);
        // A null bitmap ends the flow with a toast and no upload.
        if (bitmap == null) {
            ToastUtils.show("截图失败", false);
            finish();
            return;
        }
        String craneMsg = getIntent().getStringExtra(EXTRA_PARAMS);
        NetClient.getInstance().uploadCaptureView(new Subscriber<UploadResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "upload capture error: " + e.getMessage());
                ToastUtils.show("长图上传失败", false);
                finish();
            }

            @Override
            public void onNext(UploadResponse response) {
                Logger.log(TAG, "upload capture success: " + response);
                finish();
            }
        }, bitmap, craneMsg == null ? "" : craneMsg);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity goes away, which releases its resources.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
