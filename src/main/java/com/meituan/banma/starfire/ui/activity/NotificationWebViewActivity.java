/*
 * Web-view activity that, after the base class creates it, passes any message extra from its
 * intent to g.c with itself as the first argument.
 */
package com.meituan.banma.starfire.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.g;

public class NotificationWebViewActivity extends BaseKNBWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        // An absent or empty message extra skips the call.
        if (!TextUtils.isEmpty(message)) {
            g.c(this, message);
        }
    }
}
