/*
 * Looks up an implementation of a service interface by key through ServiceLoader and returns the
 * first instance. When none is found, it logs an error, shows a toast in debug test builds, and
 * returns null.
 */
package com.meituan.banma.csi.utils;

import android.support.annotation.Nullable;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class ServiceUtils {

    /**
     * 获取第一个服务实例
     *
     * @param service 服务的class
     * @param key     SPI name
     * @param <T>     类型
     * @return 服务实例
     */
    @Nullable
    public static <T> T getService(Class<T> service, String key) {
        List services = ServiceLoader.loadInstances(service, key);
        if (services != null && services.size() > 0) {
            // When several implementations match, only the first one returned by the loader is
            // used.
            return (T) services.get(0);
        }
        String errorMsg = "服务未实现！service=" + service + ", key=" + key;
        NativeLogger.error("ServiceUtils", errorMsg);
        // Both flags must be set, so the toast appears only in builds that are both debug and test
        // builds.
        if (NativeAppContext.isDebug() && Csi.isTestBuild) {
            ToastUtil.showToast(errorMsg, false);
        }
        return null;
    }

}
