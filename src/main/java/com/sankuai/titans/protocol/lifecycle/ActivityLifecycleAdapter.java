/*
 * Gives every ActivityLifecycle hook an empty body, so a plugin extending it compiles while
 * overriding only the container events it reacts to.
 */
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.core.LifecycleMarker;
import com.sankuai.titans.protocol.page.PageView;

/**
 * An ActivityLifecycle that ignores every event; plugins override the ones they need.
 */
public abstract class ActivityLifecycleAdapter implements ActivityLifecycle {

    @Override
    public void onContainerCreate(PageView pageView) {
    }

    @Override
    public void onContainerStart(PageView pageView) {
    }

    @Override
    public void onContainerResume(PageView pageView) {
    }

    @Override
    public void onContainerPause(PageView pageView) {
    }

    @Override
    public void onContainerStop(PageView pageView) {
    }

    @Override
    public void onContainerDestroy(PageView pageView) {
    }

    @Override
    public void onContainerFinish(PageView pageView) {
    }

    /**
     * Unlike the other hooks, this one also receives the LifecycleMarker naming the event; the
     * default ignores both arguments.
     */
    @Override
    public void onContainerEvent(PageView pageView, LifecycleMarker event) {
    }
}
