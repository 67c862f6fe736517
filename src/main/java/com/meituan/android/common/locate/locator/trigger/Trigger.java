package com.meituan.android.common.locate.locator.trigger;

/**
 * A source of location requests: between onStart and onStop it tells its TriggerBridge when a
 * new location should be fetched.
 */
public interface Trigger {

    void onStart();

    void onStop();
}
