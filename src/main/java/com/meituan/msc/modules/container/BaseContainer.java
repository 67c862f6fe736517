/*
 * Base state shared by container hosts: it keeps the wrapper and its activity, the current page, a
 * listener, pause and attach flags, and a container id. setWrapper must run before the intent,
 * lifecycle or activity getters are used, because they all read the wrapper or the activity it
 * supplied. attach, detach, destroy and visibility changes update flags and forward to the
 * listener when one is set. saveContainerId and initContainerId work as a pair, so an id written
 * to a bundle is read back on restore.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.reporter.MSCLogger;

public abstract class BaseContainer implements ContainerHost {
    protected ContainerWrapper containerWrapper;
    protected Activity activity;
    /**
     * volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    protected volatile IPage page;
    protected ContainerListener listener;
    /**
     * volatile for the same cross-thread visibility as page.
     */
    protected volatile boolean paused;
    protected boolean attached = false;
    private int containerId;
    protected LaunchReporter launchReporter;

    public BaseContainer setListener(ContainerListener listener) {
        this.listener = listener;
        return this;
    }

    public ContainerListener getListener() {
        return listener;
    }

    @Override
    public boolean isBackground() {
        return !isForeground();
    }

    public boolean isForeground() {
        // Delegates to the wrapper, so this throws a NullPointerException if setWrapper was never
        // called.
        return getWrapper().isForeground();
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    /**
     * 初始化containerId
     *
     * @param savedInstanceState 用来判断是否是容器复用/恢复场景
     */
    public void initContainerId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // New id: the object hash plus milliseconds since boot, cast to int, so the sum may
            // wrap. Example: a hash of 1000 and an uptime of 5000 ms give 6000.
            containerId = hashCode() + (int) SystemClock.elapsedRealtime();
        } else {
            // Restore path: reads the key written by saveContainerId. If the bundle lacks that
            // key, getInt returns 0.
            containerId = savedInstanceState.getInt("containerId");
            MSCLogger.info("containerId", "container restored: ", containerId);
        }
        // Runs on both paths, so activity must already be set through setWrapper before this call.
        DisplayUtil.updateDisplayMetrics(activity);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void detach() {
        attached = false;
        if (getListener() != null) getListener().onDetached(this);
    }

    public void attach() {
        attached = true;
        if (getListener() != null) getListener().onAttached(this);
    }

    public void destroy() {
        if (getListener() != null) getListener().onDestroyed(this);
    }

    public void notifyVisibilityChanged(boolean foreground) {
        if (getListener() != null) getListener().onVisibilityChanged(this, foreground);
    }

    public void saveContainerId(Bundle saveToBundle) {
        saveToBundle.putInt("containerId", containerId);
    }

    @Override
    public int getContainerId() {
        return containerId;
    }

    protected String getIntentExtra(String path) {
        return IntentUtils.getStringExtra(getIntent(), path);
    }

    @Override
    public ContainerWrapper getWrapper() {
        return containerWrapper;
    }

    public void setWrapper(ContainerWrapper containerWrapper) {
        this.containerWrapper = containerWrapper;
        // The activity field keeps the reference returned here until setWrapper runs again.
        this.activity = containerWrapper.getActivity();
    }

    @Override
    public Intent getIntent() {
        return containerWrapper.getIntent();
    }

    public String getDataString() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getDataString();
        }
        return null;
    }

    @Override
    public Lifecycle.State getLifecycleState() {
        // isResumed and isStarted build on this through isAtLeast, so isStarted is also true while
        // the state is RESUMED.
        return containerWrapper.getLifecycle().getCurrentState();
    }

    public boolean isResumed() {
        final Lifecycle.State state = getLifecycleState();
        return state.isAtLeast(Lifecycle.State.RESUMED);
    }

    public boolean isStarted() {
        final Lifecycle.State state = getLifecycleState();
        return state.isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public boolean isFinishing2() {
        return getActivity().isFinishing();
    }

    public LaunchReporter getLaunchReporter() {
        return this.launchReporter;
    }

    public boolean isReuseDisabled() {
        Intent intent = getIntent();
        if (intent != null) {
            // Returns false when the extra is absent or the intent is null, so reuse stays allowed
            // by default.
            return intent.getBooleanExtra("disableReuseAny", false);
        }
        return false;
    }

    public void onPreload(Bundle loadBundle, long timestamp) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestore(@Nullable Bundle savedInstanceState, long start) {
    }
}
