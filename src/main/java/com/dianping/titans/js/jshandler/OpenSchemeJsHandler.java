/*
 * Opens the url argument with an ACTION_VIEW intent and reports back: error 521 for an empty url,
 * error -1 when no app handles it, otherwise a plain success callback.
 */
package com.dianping.titans.js.jshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the page's {@code url} (an app scheme or a web address) with the app that handles it.
 */
public class OpenSchemeJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String url = jsBean().argsJson.optString("url");
        if (TextUtils.isEmpty(url)) {
            jsCallbackError(521, "url is empty");
            return;
        }
        Activity activity = jsHost().h();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            (activity != null ? activity : jsHost().getContext()).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            jsCallbackError(-1, "no app for " + url);
            return;
        }
        // Reached only after startActivity returned without throwing.
        jsCallback();
    }
}
