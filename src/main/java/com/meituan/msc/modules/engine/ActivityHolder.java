package com.meituan.msc.modules.engine;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * The activity currently showing an engine's mini-program, held weakly.
 */
public class ActivityHolder {

    private volatile WeakReference<Activity> activity;

    public void setActivity(Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }

    @Nullable
    public Activity getActivity() {
        WeakReference<Activity> ref = activity;
        return ref == null ? null : ref.get();
    }
}
