/*
 * Fans out Activity lifecycle events, Fragment attach/detach events and string success/failure
 * events to every listener in the matching list, in list order. AppCompatDelegate requests are
 * answered by the first provider only. Each category has its own ReentrantReadWriteLock, and every
 * dispatch holds only the read lock. Several threads can therefore dispatch at once, while code
 * taking that lock's write lock waits until they finish. A listener that throws ends the loop for
 * that event: later listeners are skipped, finally releases the read lock, and the exception
 * reaches the caller. RouterHolder keeps one shared instance.
 */
package com.meituan.banma.router.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;

import com.meituan.banma.router.component.handlers.ActivityLifecycleHandler;
import com.meituan.banma.router.component.handlers.AppCompatDelegateProvider;
import com.meituan.banma.router.component.handlers.FragmentLifecycleHandler;
import com.meituan.banma.router.component.handlers.StringCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 组件分发器分发实现中心
 */
public class ComponentDispatcher implements ActivityLifecycleHandler,
        FragmentLifecycleHandler, AppCompatDelegateProvider, StringCallback {
    private List<Object> objects = new LinkedList<>();
    private List<Object> extraObjects = new LinkedList<>();

    // 分别存放ActivityLifecycleHandler的实现类
    private List<ActivityLifecycleHandler> activityListeners = new LinkedList<>();

    // 分别存放StringCallback的实现类
    private List<StringCallback> stringListeners = new LinkedList<>();

    // 分别存放AppCompatDelegateProvider的实现类
    private List<AppCompatDelegateProvider> delegateListeners = new LinkedList<>();

    // 分别存放FragmentLifecycleHandler的实现类
    private List<FragmentLifecycleHandler> fragmentListeners = new LinkedList<>();

    private List<Object> extraListeners = new LinkedList<>();

    /**
     * The locks are kept per category, so dispatching Activity events never waits on a writer
     * holding the fragment, string or delegate lock.
     */
    private ReadWriteLock objectsLock = new ReentrantReadWriteLock();
    private ReadWriteLock extraLock = new ReentrantReadWriteLock();
    private ReadWriteLock activityLock = new ReentrantReadWriteLock();
    private ReadWriteLock delegateLock = new ReentrantReadWriteLock();
    private ReadWriteLock stringLock = new ReentrantReadWriteLock();
    private ReadWriteLock fragmentLock = new ReentrantReadWriteLock();
    private ReadWriteLock generalLock = new ReentrantReadWriteLock();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The read lock stays held while each listener runs. A ReentrantReadWriteLock read lock
        // cannot be upgraded, so a listener that tries to take activityLock's write lock from
        // inside this callback blocks forever.
        activityLock.readLock().lock();
        try {
            // The LinkedList is iterated with its fail-fast iterator, so adding or removing a
            // listener of this list from inside a callback can throw
            // ConcurrentModificationException.
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityCreated(activity, savedInstanceState);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                // All listeners write into the same outState Bundle in list order, so a later
                // listener sees, and can overwrite, keys written by an earlier one.
                handler.onActivitySaveInstanceState(activity, outState);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPreCreate(Activity activity) {
        // Pre and post hooks are forwarded exactly as received. Any ordering between them comes
        // from whoever calls these methods, not from this class.
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPreCreate(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPostCreate(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPostCreate(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityStarted(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityResumed(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPaused(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityStopped(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityDestroyed(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityRestarted(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityRestarted(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPreResume(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPreResume(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPostResume(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPostResume(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPrePause(Activity activity) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityPrePause(activity);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityTouch(Activity activity, MotionEvent event) {
        // Touch events take the same path, so every listener runs synchronously on the calling
        // thread, under the read lock, once per event.
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityTouch(activity, event);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityFocusChanged(Activity activity, boolean hasFocus) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityFocusChanged(activity, hasFocus);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityNavigate(Activity activity, String source) {
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityNavigate(activity, source);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No Activity is forwarded with a result, so each listener receives every result and must
        // filter by requestCode itself.
        activityLock.readLock().lock();
        try {
            for (ActivityLifecycleHandler handler : activityListeners) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        } finally {
            activityLock.readLock().unlock();
        }
    }

    @Override
    public AppCompatDelegate getAppCompatDelegate(Activity activity) {
        delegateLock.readLock().lock();
        try {
            // An empty list yields null. Otherwise only the first provider is asked, and a null it
            // returns is passed through without trying the next one.
            if (this.delegateListeners.size() <= 0) {
                return null;
            }

            // 存在多个提供者时只使用第一个
            return this.delegateListeners.get(0).getAppCompatDelegate(activity);
        } finally {
            delegateLock.readLock().unlock();
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Fragment events use fragmentLock alone, independent of activityLock, so they do not wait
        // on a writer of the Activity list.
        fragmentLock.readLock().lock();
        try {
            for (FragmentLifecycleHandler handler : fragmentListeners) {
                handler.onFragmentAttached(fragment);
            }
        } finally {
            fragmentLock.readLock().unlock();
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        fragmentLock.readLock().lock();
        try {
            for (FragmentLifecycleHandler handler : fragmentListeners) {
                handler.onFragmentDetached(fragment);
            }
        } finally {
            fragmentLock.readLock().unlock();
        }
    }

    @Override
    public void onSuccess(String app) {
        // The string is forwarded unchanged to each listener in order; with an empty list the call
        // does nothing.
        stringLock.readLock().lock();
        try {
            for (StringCallback handler : stringListeners) {
                handler.onSuccess(app);
            }
        } finally {
            stringLock.readLock().unlock();
        }
    }

    @Override
    public void onFailure(String method) {
        // Failures use the same stringLock and list as onSuccess, so one listener registration
        // receives both outcomes.
        stringLock.readLock().lock();
        try {
            for (StringCallback handler : stringListeners) {
                handler.onFailure(method);
            }
        } finally {
            stringLock.readLock().unlock();
        }
    }
}
