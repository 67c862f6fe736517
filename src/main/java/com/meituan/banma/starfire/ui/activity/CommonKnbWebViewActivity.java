/*
 * Starts this web page screen with the address carried in the "url" intent extra.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 通用的KNB网页页面：打开给定的 url。
 */
public class CommonKnbWebViewActivity extends BaseKNBWebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonKnbWebViewActivity.class);
        intent.putExtra("url", url);
        // A context that is not an Activity has no task to join, so Android requires NEW_TASK to
        // start an activity from it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
