/*
 * Holds per-page wiring set from outside: the runtime delegate, which also receives exceptions and
 * supplies the activity, and the UI manager, whose UIImplementation it exposes. Native modules
 * work runs inline when already on that queue's looper and is otherwise posted, and UI work does
 * the same against the main looper. Lifecycle calls set mHostResumed and then tell the registered
 * listeners in the order they were added.
 */
package com.meituan.msc.jse.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIManagerModule;

import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.FutureTask;

import javax.annotation.Nullable;

/**
 * The context of one rendered page: it carries the page's runtime delegate and UI manager, and the
 * queue the UI manager's shadow-tree work runs on. Views of the page get it (or a
 * {@link com.meituan.msc.uimanager.ViewContext} wrapping it) as their Context.
 */
public class ReactContext extends ContextWrapper {

    @Nullable
    private IRuntimeDelegate mRuntimeDelegate;
    @Nullable
    private UIManagerModule mUIManagerModule;
    /**
     * While null, native modules work goes to the main-looper handler, so both queues are then the
     * UI thread.
     */
    @Nullable
    private Handler mNativeModulesHandler;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so a listener can add or remove listeners during dispatch; each loop walks a
     * snapshot.
     */
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private boolean mHostResumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void setRuntimeDelegate(@Nullable IRuntimeDelegate runtimeDelegate) {
        mRuntimeDelegate = runtimeDelegate;
    }

    @Nullable
    public IRuntimeDelegate getRuntimeDelegate() {
        return mRuntimeDelegate;
    }

    public void setUIManagerModule(@Nullable UIManagerModule uiManagerModule) {
        mUIManagerModule = uiManagerModule;
    }

    public UIManagerModule getUIManagerModule() {
        return mUIManagerModule;
    }

    public UIImplementation getUIImplementation() {
        UIManagerModule uiManagerModule = getUIManagerModule();
        return uiManagerModule == null ? null : uiManagerModule.getUIImplementation();
    }

    private Handler getNativeModulesHandler() {
        return mNativeModulesHandler != null ? mNativeModulesHandler : mUiHandler;
    }

    public boolean isOnNativeModulesQueueThread() {
        return getNativeModulesHandler().getLooper() == Looper.myLooper();
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        if (isOnNativeModulesQueueThread()) {
            runnable.run();
        } else {
            getNativeModulesHandler().post(runnable);
        }
    }

    /**
     * Called on the queue thread, the task has already run when returned; elsewhere its get()
     * blocks until the posted run completes.
     */
    public <T> FutureTask<T> callOnNativeModulesQueueThread(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        runOnNativeModulesQueueThread(task);
        return task;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    /**
     * A listener added while the host is resumed is told so at once.
     */
    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (mHostResumed) {
            runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the listener may be removed before the posted run, and a
                    // removed listener is not told.
                    if (mLifecycleEventListeners.contains(listener)) {
                        listener.onHostResume();
                    }
                }
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void onHostResume() {
        // Set before the loop, so a listener added during dispatch, which the snapshot misses, is
        // still told through the resume that addLifecycleEventListener posts.
        mHostResumed = true;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mHostResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        // Destroy also clears the flag, so listeners added afterwards are not told to resume.
        mHostResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }

    public void handleException(Exception e) {
        IRuntimeDelegate runtimeDelegate = getRuntimeDelegate();
        if (runtimeDelegate != null) {
            runtimeDelegate.handleException(e);
        } else {
            // Without a delegate the exception is rethrown on the caller's thread, with checked
            // ones wrapped in RuntimeException.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Nullable
    public Activity getCurrentActivity() {
        IRuntimeDelegate runtimeDelegate = getRuntimeDelegate();
        // The delegate's activity wins; otherwise the base context chain is walked to the first
        // Activity, and null is returned when the chain reaches a context that is not a wrapper
        // without finding one.
        if (runtimeDelegate != null && runtimeDelegate.getCurrentActivity() != null) {
            return runtimeDelegate.getCurrentActivity();
        }
        Context base = getBaseContext();
        while (base instanceof ContextWrapper) {
            if (base instanceof Activity) {
                return (Activity) base;
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return null;
    }
}
