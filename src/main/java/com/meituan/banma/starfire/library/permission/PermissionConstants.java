/*
 * Fixed groups of permission names, shaped to fit the builders' permissions(String[]...) overload,
 * which adds each group and drops duplicates across groups.
 */
package com.meituan.banma.starfire.library.permission;

import android.Manifest;

/**
 * 按用途分组的运行时权限。
 */
public final class PermissionConstants {

    /**
     * Both this class and PermissionGroups have private constructors, so neither can be
     * instantiated and only the static arrays are used.
     */
    private PermissionConstants() {
    }

    public static final class PermissionGroups {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] MEDIA_ACCESS = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

        private PermissionGroups() {
        }
    }
}
