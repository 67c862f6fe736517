package com.meituan.msc.modules.container;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that host mini-program widgets ({@link MSCWidgetFragment}); the support
 * fragment manager gives the widgets the activity's lifecycle.
 */
public class LifecycleActivity extends FragmentActivity {
}
