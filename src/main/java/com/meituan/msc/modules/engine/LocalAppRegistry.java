package com.meituan.msc.modules.engine;

import com.meituan.android.mercury.msc.adaptor.core.MSCAppCacheManager;
import com.meituan.msc.modules.update.UpdateManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-programs whose packages lie on the device, to be checked for newer versions.
 */
public final class LocalAppRegistry {

    private LocalAppRegistry() {
    }

    public static List<String> getLocalAppIds() {
        List<String> appIds = new ArrayList<>();
        for (String appId : MSCAppCacheManager.getInstance().getAppIds()) {
            if (!appId.startsWith(UpdateManager2.BASE_PACKAGE_NAME)) {
                appIds.add(appId);
            }
        }
        return appIds;
    }
}
