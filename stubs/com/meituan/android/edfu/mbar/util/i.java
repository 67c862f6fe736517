package com.meituan.android.edfu.mbar.util;

/**
 * Stand-in for the mbar scanner's configuration (shortened name as the app uses it), built by
 * {@link a_2}: the host app id, the camera to open, and the scan switches.
 */
public class i {

    public final int appId;
    public final int cameraId;
    public final boolean continuous;
    public final boolean showAnim;
    public final boolean vibrate;
    public final boolean sound;
    public final String appKey;
    public final android.graphics.RectF clipRect;
    public final boolean multiCode;
    public final int maxCodes;

    private i(a_2 builder) {
        this.appId = builder.appId;
        this.cameraId = builder.cameraId;
        this.continuous = builder.continuous;
        this.showAnim = builder.showAnim;
        this.vibrate = builder.vibrate;
        this.sound = builder.sound;
        this.appKey = builder.appKey;
        this.clipRect = builder.clipRect;
        this.multiCode = builder.multiCode;
        this.maxCodes = builder.maxCodes;
    }

    public static class a_2 {
        private int appId;
        private int cameraId;
        private boolean continuous;
        private boolean showAnim;
        private boolean vibrate;
        private boolean sound;
        private String appKey;
        private android.graphics.RectF clipRect;
        private boolean multiCode;
        private int maxCodes;

        public a_2 a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The part of the frame that is decoded; null decodes the whole frame.
         */
        public a_2 a(android.graphics.RectF clipRect) {
            this.clipRect = clipRect;
            return this;
        }

        /**
         * Whether one frame may give several codes.
         */
        public a_2 e(boolean multiCode) {
            this.multiCode = multiCode;
            return this;
        }

        public a_2 c(int maxCodes) {
            this.maxCodes = maxCodes;
            return this;
        }

        public a_2 a(int appId) {
            this.appId = appId;
            return this;
        }

        public a_2 b(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public a_2 b(boolean continuous) {
            this.continuous = continuous;
            return this;
        }

        public a_2 c(boolean showAnim) {
            this.showAnim = showAnim;
            return this;
        }

        public a_2 d(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public a_2 a(boolean sound) {
            this.sound = sound;
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
