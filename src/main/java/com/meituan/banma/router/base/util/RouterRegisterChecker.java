/*
 * Compares route ids registered through @RouterId with the native route map and reports any id
 * that points to a different page. A conflict is always logged as an error and is also toasted
 * when the app is debuggable. Nothing is thrown and neither map is changed.
 */
package com.meituan.banma.router.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.common.utils.ToastUtil;

import java.util.Map;

public class RouterRegisterChecker {
    private static final String TAG = "RouterRegisterChecker";

    /**
     * 检查路由Id注册冲突：同一路由Id在Native注册与@RouterId注册的页面是否不同
     *
     * @param id         路由id
     * @param targetPage 注册的页面，即文件名
     */
    public static void checkConflict(@NonNull Map<String, String> nativeRoute, String id, String targetPage) {
        // An id missing from nativeRoute is never a conflict. TextUtils.equals treats two nulls as
        // equal.
        if (nativeRoute.containsKey(id) && !TextUtils.equals(nativeRoute.get(id), targetPage)) {
            Logger.error(TAG, "@RouterId 注册的路由Id与Native 原始注册的冲突！ id: " + id + ", native注册页面:" + nativeRoute.get(id) + ", @RouterId注册页面:" + targetPage);
            if (AppDebugUtil.isDebuggable(AppContext.getContext())) {
                ToastUtil.showToast("@RouterId 注册的路由Id与Native 原始注册的冲突！id:" + id, false);
            }
        }
    }

    /**
     * 逐个检查routerIdRoute中的路由Id是否与nativeRoute冲突
     */
    public static void checkAll(@NonNull Map<String, String> nativeRoute, Map<String, String> routerIdRoute) {
        if (routerIdRoute != null && routerIdRoute.size() > 0) {
            for (Map.Entry<String,String> entry : routerIdRoute.entrySet()) {
                checkConflict(nativeRoute, entry.getKey(), entry.getValue());
            }
        }
    }
}
