package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.yoda.callbacks.WebCallbackHost;

import org.json.JSONObject;

/**
 * A web page inside a verification step (the region choice): loads the "wenview_url" argument and
 * hands what the page sends through window.yoda.sendResult(json) to the host activity's web
 * callbacks, then closes.
 */
public class SimpleWebViewFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "yoda");
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("wenview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @JavascriptInterface
    public void sendResult(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(json);
            }
        });
    }

    void deliver(String json) {
        if (getActivity() instanceof WebCallbackHost) {
            JSONObject result;
            try {
                result = new JSONObject(json);
            } catch (Exception e) {
                result = null;
            }
            if (result != null) {
                ((WebCallbackHost) getActivity()).onJsonResult(result);
            } else {
                ((WebCallbackHost) getActivity()).onStringResult(json);
            }
        }
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
