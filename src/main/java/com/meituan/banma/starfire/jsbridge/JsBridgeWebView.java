/*
 * WebView subclass that enables JavaScript, owns a JsBridge and forwards bridge messages to it.
 * Each constructor calls init, which applies the settings and creates a bridge whose default
 * handler only logs non-empty data. injectJsBridge loads the bridge script from a raw resource
 * into the page, reading it once on a background thread and reusing the cached text afterwards.
 * registerHandler and handleMessage delegate to the bridge.
 */
package com.meituan.banma.starfire.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class JsBridgeWebView extends WebView implements JsMessageHandler{
    private static final String TAG = "JsBridgeWebView";

    private JsBridge jsBridge;

    private String injectedScript;

    public JsBridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Scanner with the \A delimiter returns the whole stream as one token; an empty stream has no
     * token, so the result stays "". An IOException from close is only logged, and the text
     * already read is still returned.
     */
    private static String readStream(InputStream is) {

        String string = "";

        try {
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                string = s.next();
            }
            is.close();
        } catch (IOException e) {
            Logger.warn(TAG, e.getLocalizedMessage());
        }

        return string;
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Context context) {
        //初始化WebView配置
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);

        // Messages with no handlerName end here; this default handler logs the data and never
        // responds.
        jsBridge = new JsBridge(context, this, new JsBridge.MessageHandler() {
            @Override
            public void handle(String data, JsBridge.ResponseCallback callback) {
                if(!TextUtils.isEmpty(data))
                    Logger.info(TAG, data);
            }
        });
    }

    public void injectJsBridge() {
        Logger.info(TAG, "injectJsBridge");


        // The first call reads the resource off the UI thread and then posts loadUrl back to this
        // view, because loadUrl must run on the UI thread. Later calls load the cached script
        // directly, so they must be made on the UI thread.
        if (TextUtils.isEmpty(injectedScript)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "load javascript to inject");
                    InputStream stream = getResources().openRawResource(R.raw.webview_javascript_bridge);
                    // The javascript: prefix makes loadUrl run the resource text as script in the
                    // current page.
                    injectedScript = "javascript:" + readStream(stream);
                    Logger.info(TAG, "javascript length " + injectedScript.length());
                    JsBridgeWebView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(injectedScript);
                        }
                    });
                }
            }).start();
        } else {
            Logger.info(TAG, "javascript has been loaded, inject it directly");
            loadUrl(injectedScript);
        }
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }
    public void registerHandler(String handlerName, JsBridge.MessageHandler handler) {
        jsBridge.registerHandler(handlerName, handler);
    }

    @Override
    public boolean handleMessage(String message) {
        // Returns false when no bridge exists or when the bridge rejects the message.
        return jsBridge != null && jsBridge.handleMessage(message);
    }
}
