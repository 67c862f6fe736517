/*
 * Shows the attached view as an overlay window through WindowManager. With overlay permission,
 * show adds the view at once. Without it, show stores a callback in DrawOverPermissionActivity and
 * launches FloatingDialogActivity, and the view is added later on a grant unless hide ran in
 * between, as tracked by the dismissed flag. attach must precede show, and so must setPosition,
 * because position changes are only written to the layout params and take effect when the view is
 * added.
 */
package com.meituan.android.customerservice.kit.floating.window;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meituan.android.customerservice.kit.R2;
import com.meituan.android.customerservice.kit.utils.OverlayPermissions;
import com.meituan.android.customerservice.kit.floating.DrawOverPermissionActivity;
import com.meituan.android.customerservice.kit.floating.FloatingDialogActivity;
import com.meituan.android.customerservice.kit.floating.PermissionCallback;

public class WindowManagerDisplay extends AbstractFloatingDisplay {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private boolean dismissed;

    public WindowManagerDisplay(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        dismissed = false;
    }

    @Override
    public void attach(View view, int width, int height) {
        super.attach(view, width, height);
        // The window does not block touches outside its bounds and takes no key focus, so the app
        // beneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.width = width;
        layoutParams.height = height;
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setOverlayType();
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setOverlayType() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    @Override
    public void setPosition(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    @Override
    public boolean show() {
        // A one-element array lets the anonymous callback write the result from inside its
        // methods.
        final boolean[] result = new boolean[1];
        if (ViewCompat.isAttachedToWindow(view)) {
            return true;
        }
        // Reset so a hide from an earlier request does not block a grant for this one.
        dismissed = false;
        if (OverlayPermissions.hasPermission(context)) {
            addWindow(windowManager, view, layoutParams);
            result[0] = true;
        } else {
            DrawOverPermissionActivity.setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (dismissed) {
                        result[0] = false;
                    } else {
                        addWindow(windowManager, view, layoutParams);
                        result[0] = true;
                    }
                }

                @Override
                public void onDenied() {
                    result[0] = false;
                }
            });
            Intent intent = new Intent(context, FloatingDialogActivity.class);
            intent.putExtra("message", context.getString(R2.string.cs_voip_floating_dialog_message));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // In the permission path this is still false when returned, since the callback runs later,
        // after the settings round trip; FloatingWindow.show then leaves its shown flag unset.
        return result[0];
    }

    private void addWindow(WindowManager windowManager, View view, ViewGroup.LayoutParams parameters) {
        // Skips views already in a window, since adding one twice makes WindowManager throw.
        if (!ViewCompat.isAttachedToWindow(view)) {
            windowManager.addView(view, parameters);
        }
    }

    @Override
    public void hide() {
        dismissed = true;
        if (ViewCompat.isAttachedToWindow(view)) {
            windowManager.removeView(view);
        }
    }
}
