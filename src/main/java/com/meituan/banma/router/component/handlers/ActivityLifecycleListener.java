/*
 * Callbacks for each activity lifecycle step that LifecycleDispatcher relays. The interface has no
 * default methods, so an implementer must provide all thirteen, including both onActivityCreated
 * overloads and both onActivitySaveInstanceState overloads.
 */
package com.meituan.banma.router.component.handlers;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity);

    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityPostDestroyed(Activity activity);

    void onActivityPostResumed(Activity activity);

    void onActivityPostStopped(Activity activity);

    void onActivityPrePaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
