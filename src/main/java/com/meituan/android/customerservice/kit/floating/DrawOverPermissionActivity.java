/*
 * Sends the user to the system overlay-permission settings and reports the outcome to a static
 * PermissionCallback. The caller must set the callback before starting this activity. When
 * settings return, onActivityResult reports a grant at once, or re-checks once after 500 ms on the
 * main-thread handler before reporting; it finishes in either case. When the settings screen
 * cannot be opened, it shows a tip dialog and finishes without calling the callback.
 */
package com.meituan.android.customerservice.kit.floating;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meituan.android.customerservice.kit.R2;
import com.meituan.android.customerservice.kit.utils.CsLogger;
import com.meituan.android.customerservice.kit.utils.OverlayPermissions;
import com.meituan.android.customerservice.kit.utils.PermissionTipDialog;

public class DrawOverPermissionActivity extends AppCompatActivity {

    /**
     * Static, so it outlives each instance; every setCallback replaces it and nothing here clears
     * it.
     */
    private static PermissionCallback callback;

    private Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x11 && null != callback) {
                        if (OverlayPermissions.hasPermission(DrawOverPermissionActivity.this)) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                    // Finishes for any delivered message, not only the re-check code.
                    finish();
                }
            };

    public static void setCallback(PermissionCallback callback) {
        DrawOverPermissionActivity.callback = callback;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed re-check so it cannot run after destruction; in that case the
        // callback gets no result.
        handler.removeMessages(0x11);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!OverlayPermissions.canOpenSettings(this)) {
            CsLogger.log(this.getClass(), "Can not find permission setting.");
            PermissionTipDialog.PermissionTipBuilder builder =
                    new PermissionTipDialog.PermissionTipBuilder();
            builder.setMessage(R2.string.cs_floating_setting_not_found).build();
            builder.show(this);
            finish();
        } else {
            startActivityForResult(OverlayPermissions.settingsIntent(this), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != callback) {
            if (OverlayPermissions.hasPermission(this)) {
                callback.onGranted();
                finish();
            } else {
                // If permission is not yet reported, the decision waits 500 ms and rests on the
                // second hasPermission check in handleMessage.
                handler.sendMessageDelayed(handler.obtainMessage(0x11), 500);
            }
        } else {
            finish();
        }
    }
}
