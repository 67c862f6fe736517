/*
 * Turns requests from a React page into Android intents and starts them. buildIntent appends each
 * param to the url as a query parameter and, when a context is given, pins the intent to the app's
 * own package; start then launches it from the activity, or from the context as a new task when
 * there is no activity. openPage and startActivityForResult need an activity, because a result can
 * only come back to one; openPage reports every outcome to its callback. sendBackPressed runs on
 * the UI thread, and setResult hands a string back to the page that opened this one.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.mrn.module.utils.PageRouterCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Opens pages for a React page by url (the params become query parameters of the url), goes
 * back, sets the page's result and writes mails.
 */
public class PageRouter {
    /**
     * Request code of pages opened for a result when the caller names none.
     */
    public static final int DEFAULT_REQUEST_CODE = 0x4d52;

    /**
     * buildUpon keeps the url's own query parameters and adds params after them, in the map's
     * iteration order; with null params the url is used unchanged.
     */
    private static Intent buildIntent(Context context, String url, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // a JS number comes as a double: a whole one is written "7", as the JSON of the other paths gives it
                if (value instanceof Double && (Double) value % 1 == 0) {
                    value = ((Double) value).longValue();
                }
                // String.valueOf writes a null value as the text "null", and a nested map as its
                // toString text.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(value));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // setPackage limits resolution to this app's activities, so a url that no page of the app
        // handles fails with ActivityNotFoundException instead of opening another app.
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        // LinkedHashMap keeps the order json.keys() gives, so the query parameters come out in
        // that order.
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns a JSON null as JSONObject.NULL, which buildIntent then writes as "null".
            map.put(key, json.opt(key));
        }
        return map;
    }

    private static void start(Activity activity, Context context, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else if (context != null) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK. When both activity and context are null, nothing is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openUrl(Activity activity, ReactContext context, String url, ReadableMap params, ReadableMap extras) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // base only supplies the package name that pins the intent.
        Context base = activity != null ? activity : context;
        start(activity, context, buildIntent(base, url, params == null ? null : params.toHashMap()));
    }

    /**
     * Opens url for a result; extra may name the "requestCode". The result comes back through the
     * host's onActivityResult.
     */
    public void openPage(Activity activity, ReactContext context, String url, JSONObject params, JSONObject extra,
            PageRouterCallback callback) {
        // info is built before the checks, so the error and success callbacks both report the url.
        JSONObject info = new JSONObject();
        try {
            info.put("url", url);
        } catch (JSONException ignored) {
        }
        if (activity == null || TextUtils.isEmpty(url)) {
            callback.onError(activity == null ? "ACTIVITY_NOT_FOUND" : "URL_EMPTY", null, info);
            return;
        }
        // optInt falls back when the key is missing or not numeric. For example, {"requestCode":
        // 5} gives 5, while a null extra or {} gives 0x4d52.
        int requestCode = extra == null ? DEFAULT_REQUEST_CODE : extra.optInt("requestCode", DEFAULT_REQUEST_CODE);
        try {
            activity.startActivityForResult(buildIntent(activity, url, toMap(params)), requestCode);
            // Success here means the activity was launched, not that it has returned a result.
            callback.onSuccess(info);
        } catch (ActivityNotFoundException e) {
            callback.onError("PAGE_NOT_FOUND", e, info);
        }
    }

    public void sendBackPressed(final Activity activity) {
        if (activity == null) {
            return;
        }
        // onBackPressed has to run on the UI thread, and callers from the bridge may be on another
        // thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }

    public void openAction(Activity activity, ReactContext context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // No package is set here, so any installed app that handles the url may open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(activity, context, intent);
    }

    public void sendMail(Activity activity, ReactContext context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.startsWith("mailto:") ? url : "mailto:" + url);
        start(activity, context, new Intent(Intent.ACTION_SENDTO, uri));
    }

    /**
     * The page's result, handed back as the "resultData" extra with RESULT_OK.
     */
    public void setResult(Activity activity, String result) {
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("resultData", result);
        // The result only reaches the opener once this activity finishes.
        activity.setResult(Activity.RESULT_OK, data);
    }

    public void startActivityForResult(Activity activity, ReactContext context, String url, String requestCodeKey,
            int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent(activity, url, null);
        // The same code goes both into the extra under requestCodeKey and into the request code
        // that onActivityResult receives.
        if (!TextUtils.isEmpty(requestCodeKey)) {
            intent.putExtra(requestCodeKey, requestCode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Activity activity, ReactContext context, String url, String requestCodeKey) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent(activity != null ? activity : context, url, null);
        if (!TextUtils.isEmpty(requestCodeKey)) {
            intent.putExtra("requestCode", requestCodeKey);
        }
        start(activity, context, intent);
    }
}
