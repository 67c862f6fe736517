package com.meituan.msc.modules.preload;

import android.text.TextUtils;

import com.meituan.msc.dev.aop.PackageDebugAop;

/**
 * Which base library version a debug launch asks for: a version given to the launch, else the
 * version locked from the debug panel; none in production builds of the host.
 */
public class PackageDebugHelper {

    public static final PackageDebugHelper INSTANCE = new PackageDebugHelper();
    public static final PackageDebugHelper debugInfo = INSTANCE;

    private PackageDebugHelper() {
    }

    /**
     * The given version, else the locked one; empty when neither is set.
     */
    public String getLockedVersion(String bundleVersion) {
        if (!TextUtils.isEmpty(bundleVersion)) {
            return bundleVersion;
        }
        return PackageDebugAop.mscVersionLocked;
    }
}
