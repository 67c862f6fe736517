/*
 * Base activity for the call screens: it creates a CallController in onCreate and forwards resume,
 * pause and destroy to it, and on each onStart checks the microphone permission through the
 * Privacy guard. When the check fails, it shows a tip snackbar and requests the permission; a
 * grant dismisses the tip and a denial goes to PermissionDenyHelper. Offsets from setTipOffsets
 * are read only when the tip is first built, so they must be set before the first onStart that
 * lacks the permission.
 */
package com.meituan.android.customerservice.kit.call;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.customerservice.kit.R2;
import com.meituan.android.customerservice.kit.utils.CallController;
import com.meituan.android.customerservice.kit.utils.PermissionDenyHelper;
import com.meituan.android.privacy.interfaces.PermissionResultCallback;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.android.ui.widget.TipSnackbar;

public class CallBaseFragmentActivity extends FragmentActivity {
    /**
     * Created in onCreate; onResume, onPause and onDestroy dereference it, so it must exist before
     * those run.
     */
    private CallController controller;

    private TipSnackbar permissionTip;

    // Four offsets applied to the permission tip, when set
    private int[] tipOffsets;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
    }

    private void initController() {
        controller = new CallController(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back after granting the permission elsewhere dismisses
        // the tip; a result above zero counts as granted, zero or below as not.
        if (Privacy.createPermissionGuard().checkPermission(this, "Microphone",
                "pt-07e05fed3b674cf2") > 0) {
            dismissPermissionTip();
        } else {
            showPermissionTip();
            Privacy.createPermissionGuard().requestPermission(this, "Microphone",
                    "pt-07e05fed3b674cf2", new PermissionResultCallback() {
                        @Override
                        public void onResult(String permission, int code) {
                            if (code > 0) {
                                dismissPermissionTip();
                            } else {
                                // After a denial the tip stays visible; it is dismissed only on a
                                // later grant or in onDestroy.
                                PermissionDenyHelper.handleDenied(CallBaseFragmentActivity.this,
                                        null);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.controller.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.controller.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.controller.release();
        dismissPermissionTip();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every resource lookup: each call builds a fresh default Configuration and
        // applies it to the shared Resources, so user changes to those settings do not reach this
        // activity.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // force the default configuration (e.g. font scale) on the returned resources
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * @param loc four offsets for the permission tip.
     */
    public void setTipOffsets(int[] loc) {
        // The array is kept as given and must hold at least four values; a shorter one throws
        // ArrayIndexOutOfBoundsException when the tip is built.
        tipOffsets = loc;
    }

    /**
     * show permission tip to guide user open permission
     */
    private void showPermissionTip() {
        // Built once and reused, so offsets set after the first build do not move the tip.
        if (permissionTip == null) {
            if (tipOffsets != null) {
                permissionTip = new TipSnackbar(
                        CallBaseFragmentActivity.this,
                        getString(R2.string.cs_voip_call_no_permission_tip),
                        -2)
                        .setMargins(tipOffsets[0], tipOffsets[1], tipOffsets[2], tipOffsets[3]);
            } else {
                permissionTip = new TipSnackbar(
                        CallBaseFragmentActivity.this,
                        getString(R2.string.cs_voip_call_no_permission_tip),
                        -2);
            }
        }
        permissionTip.show();
    }

    /**
     * dismiss permission tip
     */
    private void dismissPermissionTip() {
        if (permissionTip != null) {
            permissionTip.dismiss();
        }
    }
}
