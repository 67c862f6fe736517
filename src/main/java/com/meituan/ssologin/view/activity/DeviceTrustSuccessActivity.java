/*
 * Confirms that device trust succeeded, then passes the finished login on. The login JSON string
 * arrives through start() as an extra. The "next" button forwards that same string to
 * LoginLauncher.launch and closes this screen.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.util.login.LoginLauncher;

/**
 * Tells the person this device is now trusted, then hands the login (JSON with ssoid, tgc, tgc
 * cookie name and expiry, account) on like any other finished login.
 */
public class DeviceTrustSuccessActivity extends BaseActivity {
    private static final String KEY_LOGIN_INFO = "key_login_info";

    /**
     * The login is carried as one opaque JSON string and is not parsed here. onCreate reads it
     * back under the same key.
     */
    public static void start(Activity activity, String loginInfo) {
        Intent intent = new Intent(activity, DeviceTrustSuccessActivity.class);
        intent.putExtra(KEY_LOGIN_INFO, loginInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is final so that the click listener can capture it. If the extra is missing it is
        // null, and null is what gets forwarded.
        final String loginInfo = getIntent().getStringExtra(KEY_LOGIN_INFO);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("设备认证成功，此设备已设为受信任设备");
        content.addView(message);
        Button next = new Button(this);
        next.setText(AppResources.Strings.sso_next_step);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes right after the launch, so pressing back from the next
                // screen does not come back here.
                LoginLauncher.launch(DeviceTrustSuccessActivity.this, loginInfo);
                finish();
            }
        });
        content.addView(next);
        setContentView(content);
    }
}
