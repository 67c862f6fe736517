/*
 * Gives all six LifecycleCallbacks methods empty bodies, so a subclass overrides only the
 * lifecycle events it needs and silently ignores the rest.
 */
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.ContainerContext;

public abstract class AbstractLifecycleCallbacks implements LifecycleCallbacks {

    @Override
    public void onCreate(ContainerContext context) {
    }

    @Override
    public void onStart(ContainerContext context) {
    }

    @Override
    public void onResume(ContainerContext context) {
    }

    @Override
    public void onPause(ContainerContext context) {
    }

    @Override
    public void onStop(ContainerContext context) {
    }

    @Override
    public void onDestroy(ContainerContext context) {
    }
}
