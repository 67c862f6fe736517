/*
 * Declares six lifecycle callbacks, from onCreate through onDestroy, and each one receives a
 * ContainerContext.
 */
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.ContainerContext;

public interface LifecycleCallbacks {

    void onCreate(ContainerContext context);

    void onStart(ContainerContext context);

    void onResume(ContainerContext context);

    void onPause(ContainerContext context);

    void onStop(ContainerContext context);

    void onDestroy(ContainerContext context);
}
