package com.meituan.android.aurora;

/**
 * Replacement for the app lifecycle helper (outside library): activity callbacks told when the
 * app as a whole comes to the foreground or goes to the background.
 */
public abstract class ActivitySwitchCallbacks extends AppLifecycleCallbacks {
}
