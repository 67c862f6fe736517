/*
 * Keeps one PageLifecycleDispatcher per page key and routes host lifecycle events to the
 * dispatcher for that page. Registration methods create a dispatcher on first use, while removal
 * and event methods only look one up and never create one. Events arrive with an int cid that is
 * turned into its decimal string to find the dispatcher, so registrations must use that same
 * string as their key. onPageDestroy forwards the event and then discards the page's dispatcher,
 * and onDestroy discards all of them.
 */
package com.meituan.msi.view;

import android.support.annotation.NonNull;

import com.meituan.msi.bean.MetricsStorage;
import com.meituan.msi.lifecycle.BasePresenter;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.log.MsiLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key（页面 cid）管理生命周期分发器，并把页面生命周期事件转发给对应的分发器
 */
public class PageLifecycleManager extends IPageLifecycleCallback implements LifecycleObserver {

    /**
     * Keyed by the page cid in decimal form. For cid 42, every event method looks up "42", so a
     * registration under any other string never receives that page's events.
     */
    private final Map<String, PageLifecycleDispatcher> dispatchers = new ConcurrentHashMap<>();

    @Override
    public void onDestroy() {
        // Drops every dispatcher at once, and later events find nothing until something registers
        // again.
        clearDispatchers();
    }

//-------------------------- 数据源设置 ----------------------

    /**
     * 注册原生层的页面可见性拦截器
     */
    public void addNativeLifecycleInterceptor(String key, NativeLifecycleInterceptor interceptor) {
        getOrCreateDispatcher(key).addNativeInterceptor(interceptor);
    }

    /**
     * 注册业务层的页面生命周期回调
     */
    public void addPageLifecycleCallback(String key, IPageLifecycleCallback callback) {
        getOrCreateDispatcher(key).addCallback(callback);
    }

    public void addLifecycleListener(String key, BasePresenter listener) {
        getOrCreateDispatcher(key).addLifecycleListener(listener);
    }

    /**
     * The synchronized modifier makes the get and put one step for all registrations. Two threads
     * registering for a new key therefore share one dispatcher instead of one overwriting the
     * other and losing its entries.
     */
    @NonNull
    private synchronized PageLifecycleDispatcher getOrCreateDispatcher(String key) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(key);
        if (dispatcher == null) {
            dispatcher = new PageLifecycleDispatcher();
            dispatchers.put(key, dispatcher);
        }

        return dispatcher;
    }


    /**
     * An unknown key is only logged. That also happens when onPageDestroy has already removed the
     * page's dispatcher.
     */
    public void removeNativeLifecycleInterceptor(String key, NativeLifecycleInterceptor interceptor) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(key);
        if (dispatcher == null) {
            MsiLogger.log(key + " removeNativeLifecycleInterceptor fail");
            return;
        }
        dispatcher.removeNativeInterceptor(interceptor);
    }

    public void removePageLifecycleCallback(String key, IPageLifecycleCallback callback) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(key);
        if (dispatcher == null) {
            MsiLogger.log(key + " removePageLifecycleCallback fail");
            return;
        }

        dispatcher.removeCallback(callback);
    }


//-------------------------- 事件分发 ----------------------

    @Override
    public void onCreate() {

    }

    /**
     * onCreate, onResume and onPause are empty, and among the LifecycleObserver events only
     * onDestroy changes state here.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPageCreate(int cid, MetricsStorage metrics) {
        // An event for a cid with no dispatcher is dropped without logging.
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.onPageCreate(cid, metrics);
        }
    }

    @Override
    public void onPageResume(int cid, MetricsStorage metrics) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.onPageResume(cid, metrics);
        }
    }

    @Override
    public void onPagePause(int cid, MetricsStorage metrics) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.onPagePause(cid, metrics);
        }
    }

    @Override
    public void onPageStop(int cid, MetricsStorage metrics) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.onPageStop(cid, metrics);
        }
    }

    @Override
    public void onPageDestroy(int cid, MetricsStorage metrics) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.onPageDestroy(cid, metrics);
        }

        // Removal comes after forwarding, so callbacks still receive onPageDestroy. Any later
        // event for this cid is dropped until a new registration creates a fresh, empty
        // dispatcher.
        removeDispatcher(String.valueOf(cid));
    }

    /**
     * 生命周期拦截：先询问原生拦截器，再询问业务回调，任一返回 true 即拦截
     *
     * @param cid     当前页面 cid
     * @param metrics 上报区
     * @return true 表示拦截
     */
    @Override
    public boolean interceptPage(int cid, MetricsStorage metrics) {
        // Native visibility is checked first. If any native interceptor reports visible, business
        // callbacks are not consulted at all, and with no dispatcher the result is false.
        boolean result = false;
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            if (dispatcher.isVisible()) {
                result = true;
            } else if (dispatcher.interceptPage(cid, metrics)) {
                result = true;
            }
        }

        return result;
    }


    /**
     * 移除指定 key 的分发器
     */
    public void removeDispatcher(String key) {
        // After removal, a registration under the same key creates a new dispatcher without the
        // previous registrants.
        dispatchers.remove(key);
    }

    /**
     * 清空所有的分发器
     */
    public void clearDispatchers() {
        dispatchers.clear();
    }

    /**
     * 向该页面的 presenter 监听器分发显示事件
     */
    public void dispatchShowEvent(int cid) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.dispatchShowEvent(cid);
        }
    }

    /**
     * 向该页面的 presenter 监听器分发隐藏事件
     */
    public void dispatchHideEvent(int cid) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.dispatchHideEvent(cid);
        }
    }

    /**
     * 通知该页面的原生拦截器
     */
    public void dispatchInterceptEvent(int cid) {
        // As with the other dispatch methods, an unknown cid is ignored and nothing is created.
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.setOffset(cid);
        }
    }

    /**
     * 通知该页面的原生拦截器结束
     */
    public void dispatchInterceptEnd(int cid) {
        PageLifecycleDispatcher dispatcher = dispatchers.get(String.valueOf(cid));
        if (dispatcher != null) {
            dispatcher.dismiss();
        }
    }

}
