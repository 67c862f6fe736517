/*
 * Passes a page container's lifecycle to the ActivityLifecycle of each observer, in list order.
 * The constructor collects the non-null lifecycles once and calls onContainerCreate on each at
 * once. Each later method calls the matching callback on that same fixed list with the same page
 * view. Observers added to the source list later are never reached.
 */
package com.sankuai.titans.base;

import com.sankuai.titans.protocol.core.LifecycleMarker;
import com.sankuai.titans.protocol.lifecycle.ActivityLifecycle;
import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;
import com.sankuai.titans.protocol.page.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the lifecycle of a page's container to the plugins that follow it, in their order. The
 * container is created when the dispatcher is.
 */
class LifecycleDispatcher {
    private final List<ActivityLifecycle> lifecycles = new ArrayList<>();
    private final PageView pageView;

    /**
     * observers must not be null. Null entries, and observers that return no lifecycle, are
     * skipped.
     */
    LifecycleDispatcher(List<LifecycleObserver> observers, PageView pageView) {
        this.pageView = pageView;
        for (LifecycleObserver observer : observers) {
            ActivityLifecycle lifecycle = observer == null ? null : observer.getActivityLifecycle();
            if (lifecycle != null) {
                lifecycles.add(lifecycle);
            }
        }
        // Creation starts only after the whole list is collected, so the first lifecycle is
        // created before later ones but after all have been gathered.
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerCreate(pageView);
        }
    }

    void start() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerStart(pageView);
        }
    }

    void resume() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerResume(pageView);
        }
    }

    void pause() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerPause(pageView);
        }
    }

    void stop() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerStop(pageView);
        }
    }

    /**
     * The list is not cleared, so a call made after destroy still reaches every lifecycle.
     */
    void destroy() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerDestroy(pageView);
        }
    }

    void finish() {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerFinish(pageView);
        }
    }

    /**
     * Each lifecycle gets the same event object, one after another, on the caller's thread.
     */
    void dispatchEvent(LifecycleMarker event) {
        for (ActivityLifecycle lifecycle : lifecycles) {
            lifecycle.onContainerEvent(pageView, event);
        }
    }
}
