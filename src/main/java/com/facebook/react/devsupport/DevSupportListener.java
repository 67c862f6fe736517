package com.facebook.react.devsupport;

/**
 * Told when a developer setting that needs the JS bundle reloaded changes.
 */
public interface DevSupportListener {
    void onInternalSettingsChanged();
}
