/*
 * Dialog-style prompt for missing overlay permission: it shows an optional message from the
 * "message" extra. Confirming starts DrawOverPermissionActivity and closes the dialog; cancelling
 * just closes it.
 */
package com.meituan.android.customerservice.kit.floating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.customerservice.kit.R2;
import com.meituan.android.customerservice.kit.utils.CsLogger;

public class FloatingDialogActivity extends AppCompatActivity {

    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.cs_voip_dialog_floating);
        if (Build.VERSION.SDK_INT != 26) {
            // orientation is not locked on Android 8.0 (API 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView tvMessage = (TextView) findViewById(R2.id.tv_message);
        String message = getIntent().getStringExtra("message");
        // An empty or missing extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
    }

    public void openFloatingPermission(View view) {
        // Taps within 500 ms of the last accepted one are ignored; for example, a tap 300 ms after
        // the first returns here. lastClickTime starts at 0, so the first tap always passes.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(this, DrawOverPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The permission activity is started only when it resolves; the dialog finishes whether or
        // not it started.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exc) {
                CsLogger.log(this.getClass(), "activity not found ,exc " + exc.toString());
            }
        }
        finish();
    }

    public void cancel(View view) {
        finish();
    }
}
