/*
 * Static helpers for view ids, progress-bar tinting, soft-keyboard hiding, text centring, activity
 * liveness, screen size, status-bar height and window soft-input mode. Screen size and status-bar
 * height are cached in static fields after the first successful lookup, so later calls ignore the
 * context they are given. The other helpers keep no state.
 */
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

public class ViewUtils {

    private static int statusBarHeight;

    private static int[] screenSize;

    private static int[] altScreenSize;

    /**
     * Returns -1 for null. On API 17 and above a view without an id is given a generated one, so
     * later calls return the same id; below that, a view with no id falls back to its hashCode.
     */
    public static int getViewId(View view) {
        if (view == null) {
            return -1;
        }

        final int viewId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
        }

        if (view.getId() != View.NO_ID) {
            viewId = view.getId();
        } else {
            viewId = view.hashCode();
        }

        return viewId;
    }

    public static void setIndeterminateTint(ProgressBar progressBar, int tintColor) {
        // On API 21 and 22 the existing indeterminate drawable is tinted in place; otherwise
        // PageViewHost.tintDrawable builds a tinted drawable with SRC_IN, and the progress bar
        // keeps its old drawable if that returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setTint(tintColor);
        } else {
            Drawable tintDrawable = null;
            tintDrawable = PageViewHost.tintDrawable(progressBar.getIndeterminateDrawable(), tintColor, PorterDuff.Mode.SRC_IN);
            if(null != tintDrawable) {
                progressBar.setIndeterminateDrawable(tintDrawable);
            }
        }

    }

    /**
     * Any Throwable, such as from a null view, is swallowed; the keyboard is only asked to hide
     * when the input method manager reports itself active.
     */
    public static void hideSoftInput(View view) {
        try {
            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The height between the baseline that centres the paint's text and the centre line, twice over.
     */
    public static float getFontOffset(Paint paint) {
        // Ascent is negative and descent positive, so ascent -28 and descent 7 give -(-21) = 21;
        // drawing at centreY plus half of this, 10.5, centres the glyphs vertically.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return -(metrics.ascent + metrics.descent);
    }

    /**
     * Treats an activity as gone when it is null, finishing, or on API 17 and above already
     * destroyed.
     */
    public static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static int[] getScreenSize(Context context) {
        // The first result is returned for the life of the process, so a later rotation or display
        // change is not reflected.
        if (screenSize != null) {
            return screenSize;
        }

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        screenSize = new int[] {
                metrics.widthPixels,
                metrics.heightPixels
        };

        return screenSize;
    }

    public static int getStatusBarHeight(Context context) {
        // A height of 0 is not treated as cached, so a failed lookup is retried on the next call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        final Resources resources = context.getResources();
        // Reads the platform's status_bar_height dimension; an identifier of 0 means it was not
        // found and the height stays 0.
        final int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = resources.getDimensionPixelSize(identifier);
        }

        return statusBarHeight;
    }

    /**
     * set window softInputMode
     */
    public static void setWindowSoftInputMode(Window window, int softInputMode) {
        // A null window is ignored.
        if (window != null) {
            window.setSoftInputMode(softInputMode);
        }
    }
}
