/*
 * Fans page lifecycle events for one page out to three weakly held lists. Native interceptors get
 * visibility queries, offsets and dismiss calls. Business callbacks get create, resume, pause,
 * stop, destroy and intercept calls. Presenters get show and hide calls. Each list is locked on
 * itself, and every dispatch loop drops references the garbage collector has cleared while it
 * walks the list. The dispatcher does not keep registrants alive, so a caller must hold its own
 * strong reference for as long as it wants events. Adding the same object twice makes it receive
 * each event twice.
 */
package com.meituan.msi.view;

import com.meituan.msi.bean.MetricsStorage;
import com.meituan.msi.lifecycle.BasePresenter;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 生命周期分发器，用于添加对应 cid 下的监听分发
 */
class PageLifecycleDispatcher extends IPageLifecycleCallback implements NativeLifecycleInterceptor {

    /**
     * 原生层的页面可见性容器
     */
    private final List<WeakReference<NativeLifecycleInterceptor>> nativeInterceptors = new LinkedList<>();

    /**
     * 业务分发 Callback，不进行去重
     */
    private final List<WeakReference<IPageLifecycleCallback>> callbacks = new LinkedList<>();

    /**
     * Presenters that receive onShow and onHide from dispatchShowEvent and dispatchHideEvent. Like
     * the other two lists, they are held weakly, so a collected presenter simply stops receiving
     * events.
     */
    private final List<WeakReference<BasePresenter>> lifecycleListeners = new LinkedList<>();

//-------------------------- 数据源设置 ----------------------

    /**
     * 添加原生可见性拦截器
     */
    public void addNativeInterceptor(NativeLifecycleInterceptor interceptor) {
        // Each list uses its own monitor, the list itself, so registering here never waits on a
        // dispatch running over callbacks or presenters.
        synchronized (nativeInterceptors) {
            nativeInterceptors.add(new WeakReference<>(interceptor));
        }
    }

    /**
     * 添加 presenter 监听器，接收显示、隐藏事件
     */
    public void addLifecycleListener(BasePresenter listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * 添加用于分发的 Callback，不做去重
     */
    public void addCallback(IPageLifecycleCallback callback) {
        synchronized (callbacks) {
            callbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * 移除原生页面可见拦截器，同时清理已被回收的引用
     */
    public void removeNativeInterceptor(NativeLifecycleInterceptor interceptor) {
        synchronized (nativeInterceptors) {
            Iterator<WeakReference<NativeLifecycleInterceptor>> iterator = nativeInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<NativeLifecycleInterceptor> next = iterator.next();
                // The loop keeps going after a match. Every entry for this interceptor is removed
                // even if it was added twice, and references already cleared along the way are
                // dropped too.
                if (next.get() == null || next.get() == interceptor) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除页面回调，同时清理已被回收的引用
     */
    public void removeCallback(IPageLifecycleCallback callback) {
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                // Matching is by identity, not equals, and a callback registered twice loses both
                // entries in this one call.
                if (next.get() == null || next.get() == callback) {
                    iterator.remove();
                }
            }
        }
    }


//-------------------------- 事件拦截分发 ----------------------
    @Override
    public boolean isVisible() {
        // Returns true at the first live interceptor that reports visible, so later interceptors
        // are not asked and their cleared references are not pruned on this call. An empty or
        // fully cleared list gives false.
        synchronized (nativeInterceptors) {
            Iterator<WeakReference<NativeLifecycleInterceptor>> iterator = nativeInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<NativeLifecycleInterceptor> next = iterator.next();
                NativeLifecycleInterceptor interceptor = next.get();
                if (interceptor == null) {
                    iterator.remove();
                } else if (interceptor.isVisible()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setOffset(int offset) {
        // Forwards the same offset value to every live interceptor in registration order.
        synchronized (nativeInterceptors) {
            Iterator<WeakReference<NativeLifecycleInterceptor>> iterator = nativeInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<NativeLifecycleInterceptor> next = iterator.next();
                NativeLifecycleInterceptor interceptor = next.get();
                if (interceptor == null) {
                    iterator.remove();
                } else {
                    interceptor.setOffset(offset);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        synchronized (nativeInterceptors) {
            Iterator<WeakReference<NativeLifecycleInterceptor>> iterator = nativeInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<NativeLifecycleInterceptor> next = iterator.next();
                NativeLifecycleInterceptor interceptor = next.get();
                if (interceptor == null) {
                    iterator.remove();
                } else {
                    interceptor.dismiss();
                }
            }
        }
    }

    @Override
    public void onPageCreate(int id, MetricsStorage metrics) {
        // Callbacks run while this thread holds the callbacks monitor, so another thread adding or
        // removing a callback waits until every callback has returned.
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    iterator.remove();
                } else {
                    callback.onPageCreate(id, metrics);
                }
            }
        }
    }

    @Override
    public void onPageResume(int id, MetricsStorage metrics) {
        // Pruning during dispatch shrinks the list as registrants are collected, even if
        // removeCallback is never called for them.
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    iterator.remove();
                } else {
                    callback.onPageResume(id, metrics);
                }
            }
        }
    }

    @Override
    public void onPagePause(int id, MetricsStorage metrics) {
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    iterator.remove();
                } else {
                    callback.onPagePause(id, metrics);
                }
            }
        }
    }

    @Override
    public void onPageStop(int id, MetricsStorage metrics) {
        // Delivery follows registration order, and because there is no dedupe a callback added
        // twice gets onPageStop twice.
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    iterator.remove();
                } else {
                    callback.onPageStop(id, metrics);
                }
            }
        }
    }

    @Override
    public void onPageDestroy(int id, MetricsStorage metrics) {
        synchronized (callbacks) {
            // Walking a copy lets a callback call removeCallback during onPageDestroy on the same
            // thread, since the monitor is reentrant, without the loop's iterator throwing
            // ConcurrentModificationException.
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = new LinkedList<>(callbacks).iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    // The loop walks a copy, so a cleared entry is removed from the real list by
                    // reference rather than through the iterator.
                    callbacks.remove(next);
                } else {
                    callback.onPageDestroy(id, metrics);
                }
            }
        }
    }

    /**
     * 生命周期拦截：依次询问业务回调，任一返回 true 即拦截
     *
     * @param id      当前页面 cid
     * @param metrics 上报区
     * @return true 表示拦截
     */
    @Override
    public boolean interceptPage(int id, MetricsStorage metrics) {
        // Asks callbacks in registration order and stops at the first true. For example, with A
        // returning false, B returning true and C after them, the call returns true after B, and C
        // is neither asked nor pruned.
        synchronized (callbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> next = iterator.next();
                IPageLifecycleCallback callback = next.get();
                if (callback == null) {
                    iterator.remove();
                } else if (callback.interceptPage(id, metrics)) {
                    return true;
                }
            }
        }

        // Reached when there are no callbacks, only cleared references, or every live callback
        // returned false.
        return false;
    }

    /**
     * Calls onShow with the page id on each live presenter, pruning cleared ones.
     */
    public void dispatchShowEvent(int id) {
        synchronized (lifecycleListeners) {
            Iterator<WeakReference<BasePresenter>> iterator = lifecycleListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<BasePresenter> next = iterator.next();
                BasePresenter presenter = next.get();
                if (presenter == null) {
                    iterator.remove();
                } else {
                    presenter.onShow(id);
                }
            }
        }
    }

    /**
     * Same walk as dispatchShowEvent but calls onHide.
     */
    public void dispatchHideEvent(int id) {
        synchronized (lifecycleListeners) {
            Iterator<WeakReference<BasePresenter>> iterator = lifecycleListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<BasePresenter> next = iterator.next();
                BasePresenter presenter = next.get();
                if (presenter == null) {
                    iterator.remove();
                } else {
                    presenter.onHide(id);
                }
            }
        }
    }

}
