/*
 * A dialog with a fixed theme that spans the visible display width and sits at the bottom. It
 * appears only when its context is an Activity that is not finishing. show sizes the window before
 * checking that. Failures in show and dismiss are printed and logged rather than thrown.
 */
package com.meituan.msi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.R;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.CommonUtils;

/**
 * 通用背景Dialog
 */
public class BackgroundDialog extends Dialog {
    /**
     * Kept only for the liveness check in isActivityAlive.
     */
    private Context context;

    public BackgroundDialog(Context context) {
        super(context, R.style.MSIBackgroundDialog);
        this.context = context;
    }

    @Override
    public void show() {
        adjustWindow();
        try {
            // Any non-Activity context means the dialog never appears.
            if (isActivityAlive()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MsiLogger.log(CommonUtils.buildErrorMessage("dialog", e));
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MsiLogger.log(CommonUtils.buildErrorMessage("dialog", e));
        }
    }

    /**
     * Returns false for a null or non-Activity context and for an Activity that is finishing.
     */
    public boolean isActivityAlive() {
        if (context != null && context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return false;
    }

    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            ViewGroup group = (ViewGroup) getWindow().getDecorView();
            Rect rect = new Rect();
            // The visible frame's width becomes the dialog width, e.g. left 0 and right 1080 give
            // 1080.
            group.getWindowVisibleDisplayFrame(rect);
            params.width = rect.right - rect.left;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
