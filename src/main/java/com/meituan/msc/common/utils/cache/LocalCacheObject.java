/*
 * Rate-limits a subclass's fetch to at most once per interval, and runs its load only once. A
 * refresh that comes too soon marks the object scheduled and adds it to a shared static set. The
 * first object to enter the set registers a lifecycle callback on the application. The next
 * stopped activity removes that callback, drains the set and forces every pending object to fetch.
 * init must succeed first; otherwise register and unregister do nothing and too-early refreshes
 * are simply dropped.
 */
package com.meituan.msc.common.utils.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 本地缓存对象：首次使用时只加载一次，之后按最小间隔拉取数据；间隔内的拉取请求会推迟到下一次 Activity 停止时强制执行。
 */
public abstract class LocalCacheObject {
    protected boolean loaded = false;
    /**
     * Starting at -1 makes the first non-forced update fetch, because now minus -1 exceeds any
     * normal interval.
     */
    protected long lastUpdateTime = -1L;
    protected int intervalMillis;
    /**
     * True while this object waits in the pending set for a forced update, so repeated early
     * refreshes add it only once.
     */
    protected boolean scheduled = false;

    private static boolean initialized;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private static Set<LocalCacheObject> pendingObjects;
    private static WeakReference<Application> applicationRef;

    protected static void init(Context context) {
        // This unlocked test is a fast path; the repeated check under the lock keeps the set and
        // callback from being created twice.
        if (initialized || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        synchronized (LocalCacheObject.class) {
            if (initialized) {
                return;
            }
            initialized = true;
            pendingObjects = new HashSet<>();
            applicationRef = new WeakReference<>((Application) context.getApplicationContext());
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                    try {
                        Set<LocalCacheObject> objects;
                        synchronized (LocalCacheObject.class) {
                            // The callback removes itself on the first stop, so each batch of
                            // deferred objects is flushed by one activity stop; register adds it
                            // again when the set next goes from empty to non-empty.
                            applicationRef.get().unregisterActivityLifecycleCallbacks(this);
                            if (pendingObjects.size() <= 0) {
                                return;
                            }
                            // The set is copied and cleared under the lock; the copy is iterated
                            // afterwards without holding it.
                            objects = new HashSet<>(pendingObjects);
                            pendingObjects.clear();
                        }
                        for (Iterator<LocalCacheObject> it = objects.iterator(); it.hasNext(); ) {
                            LocalCacheObject localCacheObject = it.next();
                            // A forced update ignores the interval, resets scheduled and skips
                            // unregister, since the set was already cleared above.
                            localCacheObject.update(true);
                        }
                    } catch (Throwable e) {
                        // A throwing fetch is logged here, and the remaining copied objects are
                        // not updated.
                        MSCLogger.error("LocalCacheObject", e);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
            };
        }
    }

    private static void register(LocalCacheObject obj) {
        if (pendingObjects == null || obj == null) {
            return;
        }
        try {
            synchronized (LocalCacheObject.class) {
                // Registering only when the set goes from empty to non-empty keeps a single
                // registration at a time; any exception, such as a null from a cleared weak
                // reference, is swallowed.
                if (pendingObjects.size() <= 0) {
                    applicationRef.get().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                pendingObjects.add(obj);
            }
        } catch (Throwable e) {

        }
    }

    private static void unregister(LocalCacheObject obj) {
        if (pendingObjects == null || obj == null) {
            return;
        }
        try {
            synchronized (LocalCacheObject.class) {
                pendingObjects.remove(obj);
                // Removes the callback once the last pending object has left through a normal
                // fetch.
                if (pendingObjects.size() <= 0) {
                    applicationRef.get().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        } catch (Throwable e) {
        }
    }

    public LocalCacheObject(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public LocalCacheObject() {
        // Defaults to a 1000 ms minimum interval.
        this(1000);
    }

    /**
     * 确保已执行加载缓存的操作。 <br>
     */
    protected void ensureLoaded() {
        // loaded is set only after load returns, so if load throws, a later call tries again.
        if (loaded) return;
        synchronized (this) {
            if (loaded) return;
            load();
            loaded = true;
        }
    }

    /**
     * 发起获取数据的操作（受最小间隔限制）。
     */
    public void refresh() {
        update(false);
    }

    private synchronized void schedule() {
        if (!scheduled) {
            register(this);
            scheduled = true;
        }
    }

    private void update(boolean force) {
        // With an interval of 1000 and a last fetch at 5000, a refresh at 5400 gives 400 < 1000,
        // so it is scheduled; a refresh at 6000 gives 1000 and fetches.
        if (!force && System.currentTimeMillis() - lastUpdateTime < intervalMillis) {
            schedule();
            return;
        }
        synchronized (this) {
            long now = System.currentTimeMillis();
            // Checked again under the lock because another thread may have fetched since the
            // unlocked test.
            if (force || now - lastUpdateTime >= intervalMillis) {
                fetch();
                // The time is taken before fetch, so the interval counts from when the fetch
                // started.
                lastUpdateTime = now;
                if (scheduled) {
                    scheduled = false;
                    //强制更新来自生命周期回调，由回调统一清空集合。
                    if (!force) {
                        unregister(this);
                    }
                }
            } else {
                schedule();
            }
        }
    }

    /**
     * 加载缓存（只会被执行一次）
     */
    protected abstract void load();

    /**
     * 拉取数据
     */
    protected abstract void fetch();
}
