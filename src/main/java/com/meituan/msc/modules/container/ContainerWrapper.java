package com.meituan.msc.modules.container;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;

/**
 * What a container lives in (an activity, or the activity of a widget fragment): its activity,
 * the intent it was opened with, its lifecycle and whether it is in front.
 */
public interface ContainerWrapper {

    Activity getActivity();

    Intent getIntent();

    Lifecycle getLifecycle();

    boolean isForeground();
}
