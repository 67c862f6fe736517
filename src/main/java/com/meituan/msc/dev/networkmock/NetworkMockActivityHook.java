/*
 * Hooks activity launches and intent delivery, and turns query parameters on an intent's data URI
 * into network mock settings on a shared NetworkMockManager. Every start, create and new-intent
 * entry point sends its intent through applyMockParams before it delegates unchanged to the
 * superclass, so the settings are updated before the target activity runs. Each recognized,
 * non-empty parameter turns mocking on. Absent parameters leave earlier values in place, so
 * settings build up across successive intents. Each non-null intent is also passed to the
 * profiling handler, whether or not it carries data.
 */
package com.meituan.msc.dev.networkmock;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.dev.devtools.DebugIntentHandler;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

class NetworkMockActivityHook extends MTInstrumentation {

    /**
     * The only state the hook holds; every parsed parameter is written here, so later intents
     * overwrite or add to values set by earlier ones.
     */
    private final NetworkMockManager settings;

    public NetworkMockActivityHook(NetworkMockManager settings) {
        this.settings = settings;
    }

    /**
     * Each execStartActivity overload has the same shape: parse the outgoing intent first, then
     * delegate with the arguments untouched, so the settings are already in place when the new
     * activity is launched.
     */
    @Override
    public Instrumentation.ActivityResult execStartActivity(Context who,
                                                            IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {

        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    /**
     * The String-target overloads cover starts whose target is given by name rather than an
     * Activity or Fragment instance; they are handled the same way.
     */
    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        handleIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Reads the created activity's own intent, so parameters are applied at creation even if the
     * start was not seen here; an intent seen at both points is parsed twice.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        handleActivityIntent(activity);
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        handleActivityIntent(activity);
        super.callActivityOnCreate(activity, icicle, persistentState);
    }

    /**
     * A reused activity receives its new intent here, and the intent is parsed before super
     * dispatches onNewIntent.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        applyMockParams(intent);
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * The activity must be non-null, but its intent may be null; applyMockParams returns early in
     * that case.
     */
    private void handleActivityIntent(@NonNull Activity activity) {
        applyMockParams(activity.getIntent());
    }

    private void handleIntent(@Nullable Intent intent) {
        applyMockParams(intent);
    }

    /**
     * Null intents are ignored. Profiling is applied before the URI checks, so it runs even for
     * intents without data or with an opaque URI.
     */
    private void applyMockParams(Intent intent) {
        if (intent == null) {
            return;
        }
        DebugIntentHandler.applyProfilingIntent(intent);

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // Opaque URIs such as mailto:x are skipped because Uri.getQueryParameter throws
        // UnsupportedOperationException on them.
        if (uri.isOpaque()) {
            return;
        }

        // Each parameter is read independently; a missing one is null, which TextUtils.isEmpty
        // skips just like an empty value.
        String mode = uri.getQueryParameter("mscNetworkMockMode");
        String spendTime = uri.getQueryParameter("mscNetworkMockSpendTime");
        String configUrls = uri.getQueryParameter("mscNetworkMockConfig");
        String useExternalStorage = uri.getQueryParameter("mscNetworkMockStoreSdCard");

        // Boolean.parseBoolean returns true only for "true" in any case; any other non-empty text,
        // such as "yes", sets false.
        if (!TextUtils.isEmpty(useExternalStorage)) {
            settings.setUseExternalStorage(Boolean.parseBoolean(useExternalStorage));
        }

        if (!TextUtils.isEmpty(mode)) {
            settings.setEnabled(true);
            // the segment after "-" selects how requests are keyed
            String[] segs = mode.split("-");
            // A mode without "-" only enables mocking and keeps the current key mode. For example,
            // "a-url" keys by full URL and "a-noquery" by URL without query. Segments after the
            // second are ignored. An unknown key is logged and keeps the current key mode.
            if (segs.length >= 2) {
                String keyMode = segs[1];
                if ("url".equals(keyMode)) {
                    settings.setKeyMode(UrlKeyMode.URL);
                } else if ("noquery".equals(keyMode)) {
                    settings.setKeyMode(UrlKeyMode.URL_WITHOUT_QUERY);
                } else {
                    Log.w("NetworkMock", "不支持的参数值: " + keyMode);
                }
            }
        }
        if (!TextUtils.isEmpty(spendTime)) {
            settings.setEnabled(true);

            // Long.parseLong throws NumberFormatException on non-numeric text, which is treated
            // like zero. Zero or negative values are ignored and keep the earlier global time.
            long time;
            try {
                time = Long.parseLong(spendTime);
            } catch (NumberFormatException e) {
                time = 0;
            }
            if (time > 0) {
                settings.setGlobalSpendTime(time);
            }
        }

        // Mocking is enabled and the mode set to CONFIG before the try block, so both stay in
        // effect even when the JSON below fails to parse.
        if (!TextUtils.isEmpty(configUrls)) {
            settings.setEnabled(true);
            settings.setMode(MockMode.CONFIG);

            // array: urls without own spend time; object: url -> spend time
            JsonParser parser = new JsonParser();
            // Malformed JSON fails in parse before any entry is stored; failures are logged.
            try {
                JsonElement configUrlsElement = parser.parse(configUrls);
                // For example, ["u1","u2"] registers both URLs with a null time and {"u1":200}
                // gives u1 a time of 200. A non-string array element or a non-numeric value throws
                // inside the loop, and entries stored before it are kept.
                if (configUrlsElement.isJsonArray()) {
                    JsonArray configUrlsArray = configUrlsElement.getAsJsonArray();
                    for (int i = 0; i < configUrlsArray.size(); i++) {
                        String url = configUrlsArray.get(i).getAsString();
                        settings.setUrlSpendTime(url, null);
                    }
                } else if (configUrlsElement.isJsonObject()) {
                    JsonObject jsonObject = configUrlsElement.getAsJsonObject();
                    for (String url : jsonObject.keySet()) {
                        settings.setUrlSpendTime(url, jsonObject.get(url).getAsLong());
                    }
                } else {
                    // JSON primitives and null are rejected here and then handled by the catch
                    // below like any parse error.
                    throw new IllegalArgumentException("mscNetworkMockConfig参数不支持当前值类型");
                }
            } catch (RuntimeException e) {
                Log.w("NetworkMock", e);
            }
        }

    }
}
