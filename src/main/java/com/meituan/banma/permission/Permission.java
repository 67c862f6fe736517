package com.meituan.banma.permission;

import android.Manifest;

/**
 * Runtime permissions the app needs before its media pages can work.
 */
public final class Permission {

    private Permission() {
    }

    public static final class PermissionConstants {
        public static final String[] REQUIRED_PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private PermissionConstants() {
        }
    }
}
