/*
 * Web-view screen that, after the base setup, passes a non-empty "message" extra to the push
 * library's notification handler; a missing or empty extra is ignored.
 */
package com.meituan.banma.starfire.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushTokenProvider;

public class NotificationWebViewActivity extends BaseKNBWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgStr = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(msgStr)) {
            PushTokenProvider.handleNotificationMessage(this, msgStr);
        }
    }
}
