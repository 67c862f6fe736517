/*
 * Collects a message resource, an optional default activity, margins and a duration, and turns
 * them into a TipSnackbar. Each call to show creates and shows a new bar from the current
 * settings.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;

import com.sankuai.meituan.android.ui.widget.TipSnackbar;

/**
 * Shows a message of the call screens as a tip bar.
 */
public class SnackbarUtil {

    public static class Builder {
        private int messageRes;
        private Activity activity;
        private int[] margins;
        /**
         * Passed to TipSnackbar as -1 when setDuration is never called.
         */
        private int duration = -1;

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Left, top, right, bottom.
         */
        public Builder setMargins(int[] margins) {
            this.margins = margins;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public TipSnackbar show(Activity activity) {
            // The activity passed to show wins over the one from setActivity. If both are null, or
            // the chosen one is finishing, nothing is shown and null is returned.
            Activity target = activity != null ? activity : this.activity;
            if (target == null || target.isFinishing()) {
                return null;
            }
            TipSnackbar snackbar = new TipSnackbar(target, target.getString(messageRes), duration);
            // An array shorter than four is ignored entirely; elements after the fourth are
            // unused.
            if (margins != null && margins.length >= 4) {
                snackbar.setMargins(margins[0], margins[1], margins[2], margins[3]);
            }
            snackbar.show();
            return snackbar;
        }
    }
}
