package com.meituan.android.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Replacement for the scan-result handler of an outside base library (not served): a scanned app link
 * (extra "result_url") is opened in this app. With needResult the link goes back to the caller as
 * the activity's result instead; a non-empty from is added to the link as its "from" parameter.
 */
public class ScanResultHandler {
    private static final String TAG = "ScanResultHandler";

    public static boolean handle(Bundle result, Activity activity, boolean needResult, String from) {
        if (result == null || activity == null) {
            return false;
        }
        String url = result.getString("result_url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(from)) {
            uri = uri.buildUpon().appendQueryParameter("from", from).build();
        }
        if (needResult) {
            Intent data = new Intent();
            data.putExtra("result_url", uri.toString());
            activity.setResult(Activity.RESULT_OK, data);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + uri);
            return false;
        }
    }
}
