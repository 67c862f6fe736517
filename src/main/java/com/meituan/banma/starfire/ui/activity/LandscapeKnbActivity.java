/*
 * Full-screen variant of the base web-view activity, started with a url extra. It drops the status
 * bar padding and hides the status bar through the window's full-screen flag.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class LandscapeKnbActivity extends BaseKNBWebViewActivity {
    @Override
    protected void setupStatusBar(boolean showPadding, boolean showProgress, int progressColorRes) {
        // Forces showPadding to false whatever the caller passed, while keeping the progress
        // settings unchanged.
        super.setupStatusBar(false, showProgress, progressColorRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WindowManager.LayoutParams.FLAG_FULLSCREEN
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LandscapeKnbActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
