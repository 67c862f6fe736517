/*
 * Groups view and style resource ids in nested holder classes, mixing hard-coded values with
 * aliases of the app's generated R constants.
 */
package com.meituan.metrics.resource;

import com.meituan.banma.starfire.R;

public final class ResourceIds {

    /**
     * The rf ids are literal ints, not references to a generated R class; the safe-mode screen's
     * ids come from its layout.
     */
    public static final class ViewIds {
        /**
         * These two values do not follow changes to the resources, so a different build's id
         * assignment needs them edited by hand.
         */
        public static final int rf_biz_module = 2131297446;
        public static final int rf_root_view = 2131297447;
        /**
         * R.id fields in the app module are compile-time constants, so each alias is copied in
         * when this class is compiled.
         */
        public static final int safe_mode_btn_exit = R.id.safe_mode_btn_exit;
        public static final int safe_mode_btn_restart = R.id.safe_mode_btn_restart;
        public static final int safe_mode_circle1 = R.id.safe_mode_circle1;
        public static final int safe_mode_circle2 = R.id.safe_mode_circle2;
        public static final int safe_mode_circle3 = R.id.safe_mode_circle3;
        public static final int safe_mode_circle_container = R.id.safe_mode_circle_container;
        public static final int safe_mode_note = R.id.safe_mode_note;
        public static final int safe_mode_solution1 = R.id.safe_mode_solution1;
        public static final int safe_mode_solution2 = R.id.safe_mode_solution2;
        public static final int safe_mode_text = R.id.safe_mode_text;
        public static final int safe_mode_text_phone = R.id.safe_mode_text_phone;
    }

    public static final class StyleIds {
        /**
         * Aliases the generated style id in the same way as the view ids above.
         */
        public static final int SafeModeTheme_Fullscreen = R.style.SafeModeTheme_Fullscreen;
    }
}
