/*
 * Holds shared string names and keys for the scan module. The static fields are not final, so a
 * reassignment affects every reader. AlbumView passes getPermissionKey() with its permission
 * calls.
 */
package com.meituan.android.scan.utils;

public class MlensConfig {

    public static String moduleName = "visioncenter_mlens";
    public static String popTimeKey = "mlens_pop_time";
    public static String locationDialogPopKey = "mlens_is_pop_location_dialog";
    public static String userConfirmLocationDialogPopKey = "mlens_is_pop_user_make_sure_location_dialog";
    public static String userConfirmLocationKey = "mlens_is_user_make_sure_location";

    public static String getAppKey() {
        return "YOUR_PRIVACY_TOKEN";
    }

    public static String getPermissionKey() {
        return "YOUR_PRIVACY_TOKEN";
    }
}
