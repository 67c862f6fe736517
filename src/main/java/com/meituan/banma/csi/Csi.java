/*
 * Static entry points that forward to service singletons: reports go to IMutualCommon, storage to
 * IStorage, URL opening to IRouter, events to IContainer and requests to CsiDispatcher. The report
 * and event paths check their singleton first and, when it is null, log and return instead of
 * forwarding. log writes every message to NativeLogger and shows a toast as well only when
 * isTestBuild is set and NativeAppContext reports a test package.
 */
package com.meituan.banma.csi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiDispatcher;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.csi.service.basic.IContainer;
import com.meituan.banma.csi.service.basic.IRouter;
import com.meituan.banma.csi.service.basic.IStorage;
import com.meituan.banma.csi.service.business.IMutualCommon;
import com.meituan.banma.csi.utils.ReportingCallback;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;

import java.util.Map;

/**
 * CSI对外接口类
 */
public class Csi {

    /**
     * 为true时，在测试包中以Toast提示错误信息
     */
    public static boolean isTestBuild;

    /**
     * 上报数据，customReportIdParam 为0
     *
     * @param eventType eventType 上报的事件类型，或统计上报平台的key
     * @param params    params 上报的数据
     */
    public static void report(@NonNull String eventType, @Nullable Map<String, Object> params) {
        reportToDaBai(eventType, params, 0L);
    }

    /**
     * @param eventType           上报的事件类型，或统计上报平台的key
     * @param params              上报的数据
     * @param customReportIdParam 传给上报接口的参数
     */
    public static void reportToDaBai(@NonNull String eventType, @Nullable Map<String, Object> params, long customReportIdParam) {
        // Without a registered IMutualCommon the report is dropped and only logged.
        if (IMutualCommon.sInstance == null) {
            log("CSI", "report2DaBai fail! IMutualCommon.sInstance is null");
            return;
        }
        IMutualCommon.sInstance.report2DaBai(eventType, params, customReportIdParam);
    }

    /**
     * 获取持久化存储的内容
     */
    public static Object getStorage(String key, String def) {
        return IStorage.sInstance.getStorage(key, def);
    }

    /**
     * 设置持久化存储的内容
     */
    public static void setStorage(String key, Object value, boolean isMemoryOnly) {
        IStorage.sInstance.setStorage(key, value, isMemoryOnly);
    }

    /**
     * 打开指定地址，不需要返回结果
     *
     * @param url scheme地址
     */
    public static void open(String url) {
        openRouter(url, false, null);
    }

    public static void openRouter(String url, boolean shouldResult, CsiCallback<RouterResult> callback) {
        // The caller's callback is wrapped by ReportingCallback.createNativeCallback with the
        // label "open" before the router sees it; open itself passes shouldResult false and a null
        // callback.
        IRouter.sInstance.open(url, shouldResult,
                ReportingCallback.createNativeCallback("open", callback));
    }

    /**
     * 发送事件给已绑定该事件名的CSI服务
     *
     * @param eventName Csi Service事件名
     * @param body      事件参数
     */
    public static void postEvent(@NonNull String eventName, @Nullable String body) {
        // Events posted before IContainer is registered are dropped after logging.
        if (IContainer.sInstance == null) {
            log("CSI", "postEvent fail! IContainer.sInstance is null");
            return;
        }
        IContainer.sInstance.postEvent(eventName, body);
    }

    /**
     * 发送CSI请求
     *
     * @param csiRequest CSI请求对象
     * @param callback   回调，可为空
     * @param <T>        泛型，callback回调时的数据类型
     */
    public static <T> void sendRequest(@NonNull CsiRequest csiRequest, @Nullable CsiCallback<T> callback) {
        CsiDispatcher.dispatch(csiRequest, callback);
    }

    private static void log(String TAG, String message) {
        // Both conditions must hold for the toast; the info log is written regardless, always
        // under the "CSI" tag.
        if (isTestBuild && NativeAppContext.isTestPackage()) {
            ToastUtil.showToast("仅测试包提示：" + message, false);
        }
        NativeLogger.info("CSI", message);
    }

}
