/*
 * Gathers app facts for NativeAppContext. The version name and code come from the PackageManager,
 * and the app key, platform, uuid and device id come from library helpers. The union id and mock
 * switch are read from DataBoard, and the download directory is created on demand. Methods that
 * check for a null context fall back to an empty value or false.
 */
package com.meituan.banma.nativecore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.common.utils.ChannelUtils;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.common.uuid.UuidProvider;

import java.io.File;

/**
 * Values of the app for the native core, read from the package, the base library, DataBoard and
 * the app's device id (UuidProvider, filled by UnionIdTask).
 */
public class NativeContextImpl {
    /**
     * DataBoard keys: the union id the unionid SDK hands out, and the debug switch that routes
     * requests to the mock server.
     */
    public static final String KEY_UNION_ID = "nc_union_id";
    public static final String KEY_MOCK_ENABLED = "nc_mock_enabled";

    /**
     * Returns null for a null context, or when the package lookup fails after logging it; callers
     * turn null into "" or 0.
     */
    private PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NativeLogger.error("NativeContextImpl", e);
            return null;
        }
    }

    public String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also becomes "", so callers never see null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getAppKey() {
        return String.valueOf(AppContext.getAppKey());
    }

    public int getPlatformId(Context context) {
        return ChannelUtils.getPlatformCode(context);
    }

    public String getUuid() {
        return UuidProvider.getUuid();
    }

    public String getDeviceId(Context context) {
        return ChannelUtils.getDeviceId(context);
    }

    public String getUnionId() {
        return DataBoard.getInstance().getString(KEY_UNION_ID, "");
    }

    public String getDownloadDir(Context context) {
        if (context == null) {
            return "";
        }
        // Prefers the app's external Downloads folder. getExternalFilesDir returns null when
        // external storage is unavailable, so the internal files/download folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // Creates the folder and any missing parents on first use; the same path is returned
        // whether or not the folder already existed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public boolean isDebug(Context context) {
        // True if the base library's debug flag is set or the package is debuggable; with a null
        // context only the flag counts.
        return AppContext.isDebug() || (context != null && AppDebugUtil.isDebuggable(context));
    }

    /**
     * A test package is a debuggable build.
     */
    public boolean isTestPackage(Context context) {
        return context != null && AppDebugUtil.isDebuggable(context);
    }

    public boolean isMockEnabled() {
        return DataBoard.getInstance().getBoolean(KEY_MOCK_ENABLED, false);
    }
}
