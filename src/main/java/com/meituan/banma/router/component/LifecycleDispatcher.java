/*
 * Fans lifecycle events out to registered listeners. Each listener interface it implements is
 * backed by its own list and read-write lock, and each callback walks that list under the read
 * lock and forwards the same call to every entry in list order. The Pre/Post methods at the bottom
 * translate the app's finer-grained hooks into those callbacks, while delegate creation asks only
 * the first provider. Dispatch takes only read locks, so events of any kind can run at the same
 * time on different threads.
 */
package com.meituan.banma.router.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.component.handlers.ActivityLifecycleListener;
import com.meituan.banma.router.component.handlers.DelegateProvider;
import com.meituan.banma.router.component.handlers.FragmentLifecycleListener;
import com.meituan.banma.router.component.handlers.PageListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LifecycleDispatcher implements ActivityLifecycleListener, FragmentLifecycleListener, DelegateProvider, PageListener {
    private List<Object> anyListeners = new LinkedList();
    private List<Object> objectListeners = new LinkedList();
    /**
     * LinkedList is not thread-safe on its own. Any code that adds or removes entries must hold
     * the matching write lock, or an iterating dispatch can fail with
     * ConcurrentModificationException.
     */
    private List<ActivityLifecycleListener> activityListeners = new LinkedList();
    private List<PageListener> pageListeners = new LinkedList();
    private List<DelegateProvider> delegateProviders = new LinkedList();
    private List<FragmentLifecycleListener> fragmentListeners = new LinkedList();
    private List<Object> genericListeners = new LinkedList();
    /**
     * There is one lock per list, so a writer updating one list blocks only the dispatches of that
     * kind.
     */
    private ReadWriteLock anyLock = new ReentrantReadWriteLock();
    private static final String TAG = "LifecycleDispatcher";
    private ReadWriteLock objectLock = new ReentrantReadWriteLock();
    private ReadWriteLock activityLock = new ReentrantReadWriteLock();
    private ReadWriteLock delegateLock = new ReentrantReadWriteLock();
    private ReadWriteLock pageLock = new ReentrantReadWriteLock();
    private ReadWriteLock fragmentLock = new ReentrantReadWriteLock();
    private ReadWriteLock genericLock = new ReentrantReadWriteLock();

    @Override
    public void onActivityCreated(Activity activity) {
        // A listener must not take activityLock's write lock from inside this callback.
        // ReentrantReadWriteLock cannot upgrade a held read lock, so that thread would wait on
        // itself forever.
        this.activityLock.readLock().lock();
        try {
            // Listeners run on the calling thread. An exception from one stops the loop, skips the
            // remaining listeners and propagates once the finally block has released the lock.
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityCreated(activity);
            }
        } finally {
            // Unlocking in finally keeps the read count balanced even when a listener throws. A
            // leaked read lock would block every later writer.
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityCreated(activity, bundle);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        this.fragmentLock.readLock().lock();
        try {
            for (FragmentLifecycleListener fragmentListener : this.fragmentListeners) {
                fragmentListener.onFragmentAttached(fragment);
            }
        } finally {
            this.fragmentLock.readLock().unlock();
        }
    }

    @Override
    public void onPageEnter(String str) {
        this.pageLock.readLock().lock();
        try {
            for (PageListener pageListener : this.pageListeners) {
                pageListener.onPageEnter(str);
            }
        } finally {
            this.pageLock.readLock().unlock();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivitySaveInstanceState(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivitySaveInstanceState(activity, bundle);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        this.fragmentLock.readLock().lock();
        try {
            for (FragmentLifecycleListener fragmentListener : this.fragmentListeners) {
                fragmentListener.onFragmentDetached(fragment);
            }
        } finally {
            this.fragmentLock.readLock().unlock();
        }
    }

    @Override
    public void onPageExit(String str) {
        this.pageLock.readLock().lock();
        try {
            for (PageListener pageListener : this.pageListeners) {
                pageListener.onPageExit(str);
            }
        } finally {
            this.pageLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityStarted(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityResumed(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityPaused(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityStopped(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityDestroyed(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityPostResumed(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityPrePaused(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityPostStopped(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        this.activityLock.readLock().lock();
        try {
            for (ActivityLifecycleListener activityListener : this.activityListeners) {
                activityListener.onActivityPostDestroyed(activity);
            }
        } finally {
            this.activityLock.readLock().unlock();
        }
    }

    @Override
    public android.support.v7.app.AppCompatDelegate createDelegate(Activity activity) {
        this.delegateLock.readLock().lock();
        try {
            // With providers [A, B], this returns A.createDelegate(activity) and B is never asked.
            return this.delegateProviders.size() > 0 ? this.delegateProviders.get(0).createDelegate(activity) : null;
        } finally {
            this.delegateLock.readLock().unlock();
        }
    }

    /**
     * The app's BaseActivity and BaseFragment report their lifecycle through these; each step goes
     * to the listener callback of the same step, and steps without one are only logged.
     */
    public android.support.v7.app.AppCompatDelegate getActivityDelegate(Activity activity) {
        return createDelegate(activity);
    }

    /**
     * Pre-create carries the bundle and goes to the two-argument callback; post-create drops the
     * bundle and goes to the one-argument one.
     */
    public void onActivityPreCreate(Activity activity, Bundle bundle) {
        onActivityCreated(activity, bundle);
    }

    public void onActivityPostCreate(Activity activity, Bundle bundle) {
        onActivityCreated(activity);
    }

    public void onActivityPreStart(Activity activity) {
        onActivityStarted(activity);
    }

    /**
     * onActivityStarted already fires from the pre-start hook, so post-start has no listener
     * callback left and is only logged.
     */
    public void onActivityPostStart(Activity activity) {
        Logger.debug(TAG, "onActivityPostStart " + activity);
    }

    public void onActivityPreResume(Activity activity) {
        onActivityResumed(activity);
    }

    /**
     * Pre-resume maps to onActivityResumed and post-resume to onActivityPostResumed, so listeners
     * see resumed before post-resumed.
     */
    public void onActivityPostResume(Activity activity) {
        onActivityPostResumed(activity);
    }

    /**
     * Pre-pause goes to onActivityPrePaused and post-pause to onActivityPaused, so within one
     * pause listeners see PrePaused first.
     */
    public void onActivityPrePause(Activity activity) {
        onActivityPrePaused(activity);
    }

    public void onActivityPostPause(Activity activity) {
        onActivityPaused(activity);
    }

    /**
     * Stop and destroy use the same pairing: the pre hook fires the plain callback and the post
     * hook fires the Post variant.
     */
    public void onActivityPreStop(Activity activity) {
        onActivityStopped(activity);
    }

    public void onActivityPostStop(Activity activity) {
        onActivityPostStopped(activity);
    }

    public void onActivityPreDestroy(Activity activity) {
        onActivityDestroyed(activity);
    }

    public void onActivityPostDestroy(Activity activity) {
        onActivityPostDestroyed(activity);
    }

    /**
     * Back presses are logged at debug level only and reach no listener.
     */
    public void onActivityBackPressed(Activity activity) {
        Logger.debug(TAG, "onActivityBackPressed " + activity);
    }

    /**
     * The fragment start hooks are only logged, so fragment listeners receive just attach and
     * detach.
     */
    public void onFragmentPreStart(Fragment fragment) {
        Logger.debug(TAG, "onFragmentPreStart " + fragment);
    }

    public void onFragmentPostStart(Fragment fragment) {
        Logger.debug(TAG, "onFragmentPostStart " + fragment);
    }

    /**
     * Receiver failures are logged at error level with the owner name, and no listener is
     * notified.
     */
    public void onRegisterReceiverFailed(String owner) {
        Logger.error(TAG, "registerReceiver failed in " + owner);
    }

    public void onUnregisterReceiverFailed(String owner) {
        Logger.error(TAG, "unregisterReceiver failed in " + owner);
    }
}
