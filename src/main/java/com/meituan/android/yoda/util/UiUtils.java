/*
 * Small view helpers for the verification pages. It converts dp and sp to pixels with the system
 * display metrics, and reads colours through the context stored in ToastUtils. It checks for
 * digit-only text and shows the soft keyboard gently or by force. Keyboard errors are caught and
 * dropped.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Unit conversion, colours and the soft keyboard for the verification pages.
 */
public class UiUtils {

    public static float dpToPx(float dp) {
        // Uses the system display metrics, not those of the app's own resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * A colour of the app's resources; the context is the one YodaConfirm was given.
     */
    public static int getColor(int colorRes) {
        // Before ToastUtils has a context, the result is 0, which is a fully transparent colour.
        Context context = ToastUtils.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getColor(colorRes);
    }

    public static boolean isDigits(String text) {
        // The empty check is needed because isDigitsOnly returns true for an empty string.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, because the input method shows the keyboard for the view it targets.
        view.requestFocus();
        showSoftInput(view);
    }

    public static void showSoftInput(View view) {
        try {
            // Any failure, a null view included, is caught below, so the keyboard simply stays
            // hidden.
            InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Throwable e) {
        }
    }

    /**
     * Forces the keyboard open, for fields that get focus before their window is shown.
     */
    public static void forceShowSoftInput(View view) {
        try {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open where the gentler SHOW_IMPLICIT request may be
            // ignored.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Throwable e) {
        }
    }

    public static void hideSoftInput(View view) {
        ViewUtils.hideSoftInput(view);
    }
}
