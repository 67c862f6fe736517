/*
 * Hosts a dialog that explains the app's need to draw overlays and offers to open the system
 * overlay-permission screen for this package. It is launched by IMRemindService when the
 * permission is missing. The dialog is rebuilt on each resume unless one is already visible, and
 * dismissing it finishes the activity with no exit animation. The open-setting action shows a
 * toast if the settings screen cannot be started.
 */
package com.meituan.banma.im_bz.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.ui.BaseActivity;
import com.meituan.banma.base.common.ui.dialog.v2.BmDialog;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.im_bz.ImBzResources;

public class IMRequestOverlayPermissionActivity extends BaseActivity {
    private BmDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // This overload only delegates. It is the PersistableBundle variant of onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the settings screen triggers onResume again. This check avoids stacking a
        // second dialog on top of a visible one.
        if (dialog != null && dialog.isVisible()) {
            return;
        }
        // The package: URI scopes the settings screen to this app's own overlay toggle.
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        dialog = new BmDialog.DialogBuilder(this)
                .addTitle(getString(ImBzResources.ImBzStrings.im_remind_tip))
                .addDoubleButton(getString(ImBzResources.ImBzStrings.im_text_cancel),
                        ImBzResources.ColorIds.black, false, ImBzResources.Drawable.bg_imbz_button_dddddd_stroke, null,
                        getString(ImBzResources.ImBzStrings.im_open_setting),
                        ImBzResources.ColorIds.black,true, ImBzResources.Drawable.base_button_right_yellow,
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(intent);
                                } catch (Throwable throwable) {
                                    ToastUtil2.showToast(AppContext.getContext(),
                                            ImBzResources.ImBzStrings.im_open_setting_error, true);
                                }
                            }
                        })
                .setCanceledOnTouchOutside(true)
                .build();
        dialog.showDialog();
        // Any dismissal, whether by cancel, outside touch or after the settings button, finishes
        // the activity.
        dialog.setDismissListener(() -> dismissActivity());
    }

    private void dismissActivity() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }
}
