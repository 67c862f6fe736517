/*
 * Declares callbacks that a handler receives at points in an activity's life, from before creation
 * through resume, pause, stop and destruction. It also covers touch, focus, navigation, saved
 * state and activity results.
 */
package com.meituan.banma.router.component.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public interface ActivityLifecycleHandler {

    void onActivityPreCreate(Activity activity);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityNavigate(Activity activity, String action);

    void onActivityPostCreate(Activity activity);

    void onActivityTouch(Activity activity, MotionEvent mv);

    void onActivityPreResume(Activity activity);

    void onActivityPostResume(Activity activity);

    void onActivityFocusChanged(Activity activity, boolean hasFocus);

    void onActivityPrePause(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle bundle);

    void onActivityDestroyed(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityRestarted(Activity activity);

    /**
     * Unlike the other callbacks this one carries no Activity, so the arguments alone do not show
     * which activity got the result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
