/*
 * Holds permission arrays as constants; the private constructors keep both classes from being
 * instantiated.
 */
package com.meituan.banma.permission;

import android.Manifest;

/**
 * Runtime permissions grouped by what they are asked for.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    public static final class Group {
        /**
         * Fine and coarse location together, so one request covers both precision levels.
         */
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
