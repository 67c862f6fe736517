/*
 * Looks up a service implementation through ServiceLoader and returns the first instance
 * registered for the given interface and key. The loader is started on demand with the app context
 * before the lookup. A failed lookup is logged and returns null.
 */
package com.meituan.banma.nativecore.util;

import android.support.annotation.Nullable;

import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class ServiceHelper {

    @Nullable
    public static <T> T getService(Class<T> service, String key) {
        if (!ServiceLoader.isInitialized()) {
            NativeLogger.log("NCUtils", "ServiceLoader未初始化，执行初始化");
            ServiceLoader.init(NativeAppContext.getContext(), throwable -> {
                onInitError(throwable);
            });
        }
        // The lookup runs right after init is requested. If nothing matches, a null or empty list
        // leads to the logged null return.
        List<T> list = ServiceLoader.loadInstances(service, key);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            NativeLogger.log("NCUtils", "getService fail! service=" + service + ", key=" + key);
            return null;
        }
    }

    private static void onInitError(Throwable t) {
        NativeLogger.log("NCUtils", "ServiceLoader初始化失败");
    }
}
