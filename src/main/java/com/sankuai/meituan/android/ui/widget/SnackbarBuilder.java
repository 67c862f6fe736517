/*
 * Wraps a design-library Snackbar attached to the activity's content view, and lets callers set
 * gravity, a dark mode and margins before showing it. The setters only store values. show writes
 * them into the bar's layout params and background, so they take effect only when set before show.
 * TipSnackbar and ToastBar build on this class through their own setters.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A message bar over an activity's content (a design-library Snackbar). The duration follows
 * Snackbar: -1 short, 0 long, -2 until dismissed. Gravity places the bar in the content; mode 1 shows
 * it as a dark bar, other modes in the default colours.
 */
public class SnackbarBuilder {

    private final Snackbar snackbar;
    /**
     * -1 means keep the bar's own gravity; show overrides it only for other values.
     */
    private int gravity = -1;
    private int mode;
    /**
     * Null until margins is called; it then holds left, top, right and bottom in that order.
     */
    private int[] margins;

    public SnackbarBuilder(Activity activity, String text, int duration) {
        View content = activity.findViewById(android.R.id.content);
        // A null text becomes an empty message rather than being passed on to Snackbar.
        snackbar = Snackbar.make(content, text == null ? "" : text, duration);
    }

    public static SnackbarBuilder make(Activity activity, String text, int duration) {
        return new SnackbarBuilder(activity, text, duration);
    }

    public SnackbarBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SnackbarBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    protected SnackbarBuilder margins(int left, int top, int right, int bottom) {
        this.margins = new int[]{left, top, right, bottom};
        return this;
    }

    public void show() {
        View view = snackbar.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins are applied only when the bar's params support margins; otherwise the stored
        // margins are ignored.
        if (params instanceof ViewGroup.MarginLayoutParams && margins != null) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        if (gravity != -1 && params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        }
        // Setting the params again makes the view pick up the changed margins and gravity.
        view.setLayoutParams(params);
        // Only mode 1 changes the background, to black with alpha 0xCC (204 of 255, about 80%
        // opaque).
        if (mode == 1) {
            view.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        }
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    public boolean isShown() {
        return snackbar.isShownOrQueued();
    }
}
