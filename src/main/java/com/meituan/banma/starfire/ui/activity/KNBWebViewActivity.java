/*
 * Web-view activity started with a url extra. After the base class has set it up, it passes any
 * message extra from its intent, together with itself, to g.c.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.g;

public class KNBWebViewActivity extends BaseKNBWebViewActivity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, KNBWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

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
