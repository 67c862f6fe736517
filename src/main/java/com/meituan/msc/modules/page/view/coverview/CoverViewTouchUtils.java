/*
 * Decides whether a touch lands on the input field that currently has focus, by testing the
 * touch's screen coordinates against that field's visible on-screen rectangle.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CoverViewTouchUtils {

    /**
     * 触摸事件是否命中当前被聚焦的输入框
     */
    public static boolean isTouchOnFocusedEditText(Context context, MotionEvent event) {
        // The focused view is only reachable through an Activity, so any other Context yields
        // false.
        if (!(context instanceof Activity)) {
            return false;
        }
        View focusedView = ((Activity) context).getCurrentFocus();
        if (focusedView instanceof EditText) {
            Rect visibleRect = new Rect();
            focusedView.getGlobalVisibleRect(visibleRect);
            // Raw coordinates and the global visible rect are both screen-relative.
            return visibleRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }
}
