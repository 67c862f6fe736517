/*
 * Target backed by an Activity: the Activity is the context, and intents start in its own task, so
 * no flags are added.
 */
package com.meituan.banma.starfire.library.permission.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityTarget implements Target {

    private final Activity activity;

    public ActivityTarget(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
