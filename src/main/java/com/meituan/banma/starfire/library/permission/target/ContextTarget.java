/*
 * Target backed by any Context, such as a service or the application object.
 */
package com.meituan.banma.starfire.library.permission.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ContextTarget implements Target {

    private final Context context;

    public ContextTarget(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context; an Activity context keeps its current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
