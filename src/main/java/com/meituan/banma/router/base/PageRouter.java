/*
 * Picks how to open a target. openScheme always hands the string to BanmaRouter.jump. openUrl and
 * openUrlForResult first send route protocol JSON to BanmaRouter; anything else becomes an
 * ACTION_VIEW intent. For intents, the callback gets onSuccess once startActivity returns, or
 * onError with CODE_NOT_FOUND when no activity matches.
 */
package com.meituan.banma.router.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;

/**
 * Opens what a CSI open call names: a rider scheme (iapp://courier.example?target=...), a route
 * protocol JSON, or any other url, which goes to the app that handles it.
 */
public class PageRouter {
    private static final String TAG = "PageRouter";
    /**
     * Jump error codes: no app handles the url.
     */
    public static final int CODE_NOT_FOUND = 404;

    public static void openScheme(Context context, String scheme, @NonNull JumpCallback callback) {
        BanmaRouter.jump(context, scheme, callback);
    }

    public static void openUrl(Context context, String url, @NonNull JumpCallback callback) {
        if (isProtocolJson(url)) {
            BanmaRouter.jumpByProtocol(context, url, callback);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // Success means only that an activity accepted the intent, not that the page finished
            // loading.
            callback.onSuccess(url);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "openUrl, no app for " + url);
            callback.onError(url, CODE_NOT_FOUND);
        }
    }

    public static void openUrlForResult(Activity activity, String url, int requestCode, @NonNull JumpCallback callback) {
        if (isProtocolJson(url)) {
            BanmaRouter.jumpForResult(activity, url, requestCode, callback);
            return;
        }
        try {
            // Started from the Activity itself, so no NEW_TASK flag is added.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
            callback.onSuccess(url);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "openUrlForResult, no app for " + url);
            callback.onError(url, CODE_NOT_FOUND);
        }
    }

    private static boolean isProtocolJson(String url) {
        // Leading whitespace is ignored, so "  {\"target\":...}" counts as JSON, while an http url
        // or an empty string does not.
        return !TextUtils.isEmpty(url) && url.trim().startsWith("{");
    }
}
