/*
 * Routes JSON messages from page JavaScript to native handlers and sends replies back into the
 * page. handleMessage parses a message, picks the handler registered under its handlerName or else
 * the default one, and wraps any callbackId in a NativeCallback. When a handler calls respond,
 * sendResponse builds a reply object and loads it as a javascript: URL on the UI thread. The
 * handler and callback maps live on the bridge instance, and registerHandler must run before the
 * matching message arrives.
 */
package com.meituan.banma.starfire.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    Context context;
    WebView webView;

    MessageHandler defaultHandler;
    /**
     * Handlers keyed by name; registering the same name again replaces the earlier handler.
     */
    Map<String, MessageHandler> handlers;
    /**
     * handleMessage looks up and removes an entry here when a message carries a responseId.
     */
    Map<String, ResponseCallback> callbacks;
    long sequence;

    public JsBridge(Context context, WebView webView, MessageHandler handler) {
        this.context = context;
        this.webView = webView;
        this.defaultHandler = handler;
        this.handlers = new HashMap<>();
        this.callbacks = new HashMap<>();
        this.sequence = 0;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        this.handlers.put(handlerName, handler);
    }

    public static interface MessageHandler {

        void handle(String data, ResponseCallback callback);

    }

    public static interface ResponseCallback {

        String getCallbackId();

        void respond(String responseData);

        /**
         * Placeholder callback with a null id whose respond does nothing.
         */
        ResponseCallback EMPTY = new ResponseCallback() {
            @Override
            public String getCallbackId() {
                return null;
            }

            @Override
            public void respond(String responseData) {}
        };

    }

    /**
     * Returns a JSONObject when the text parses as one, so the reply nests as an object; any other
     * text, such as a plain word or a JSON array, falls back to the raw string.
     */
    private Object parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return json;
        }
    }

    public void sendResponse(String responseId, String responseData) {

        try {

            JSONObject msg = new JSONObject();
            msg.put("responseId", responseId);
            // The regex matches a backslash followed by n, so the two-character escape text \n is
            // stripped before parsing, while real newline characters are kept.
            msg.put("responseData", parseJson(responseData.replaceAll("\\\\n", "")));

            // escape backslashes and single quotes so the payload stays inside the JS string literal
            final String script = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');",
                    msg.toString().replace("\\", "\\\\").replace("'", "\\'"));
            // WebView.loadUrl has to run on the UI thread, so the script is posted there;
            // sendResponse may be reached from whatever thread a handler responds on.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for empty input, an unregistered handlerName or a handler that throws, and
     * true once a handler ran. If the message is not valid JSON, every field stays null, which
     * TextUtils.isEmpty treats as empty, so the default handler runs with null data.
     */
    public boolean handleMessage(String message) {

        if(TextUtils.isEmpty(message))
        {
            return false;
        }
        String data = null;
        String responseId = null;
        String responseData = null;
        String callbackId = null;
        String handlerName = null;

        try {
            JSONObject jo = new JSONObject(message);
            data = jo.has("data")?jo.getString("data"):"";
            responseId = jo.has("responseId")?jo.getString("responseId"):"";
            responseData = jo.has("responseData")?jo.getString("responseData"):"";
            callbackId = jo.has("callbackId")?jo.getString("callbackId"):"";
            handlerName = jo.has("handlerName")?jo.getString("handlerName"):"";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A responseId marks a reply to an earlier call; the stored callback receives responseData
        // and its entry is removed so it fires only once.
        if (!TextUtils.isEmpty(responseId)) {
            callbacks.get(responseId).respond(responseData);
            callbacks.remove(responseId);
        }

        ResponseCallback responseCallback = null;
        // Without a callbackId, responseCallback stays null and is passed to the handler as null.
        if (!TextUtils.isEmpty(callbackId)) {
            responseCallback = new NativeCallback(callbackId);
        }

        MessageHandler handler;
        // A named handler that was never registered ends the call with false rather than falling
        // back to the default handler.
        if (!TextUtils.isEmpty(handlerName)) {
            handler = handlers.get(handlerName);
            if (handler == null) {
                Logger.warn("banma_tag", "Warning: No handler for " + handlerName);
                return false;
            }
        } else {
            handler = defaultHandler;
        }

        Logger.info("banma_tag", "data = "+ data + "\n" +
                "responseId = " + responseId + "\n" +
                "responseData = " + responseData + "\n" +
        "callbackid = " + callbackId + "\n" +
        "handleName = " + handlerName);

        try {
            handler.handle(data, responseCallback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("banma_tag", "WARNING: java handler threw. " + e.getMessage());
            return false;
        }
    }

    /**
     * Ties a reply to the page's callbackId: respond sends it back as responseId, so callbackId
     * "cb_1" produces a message with "responseId":"cb_1" plus the response data.
     */
    private class NativeCallback implements ResponseCallback {

        private final String callbackId;

        public NativeCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public String getCallbackId() {
            return callbackId;
        }

        @Override
        public void respond(String responseData) {
            sendResponse(callbackId, responseData);
        }
    }

}
