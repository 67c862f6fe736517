/*
 * Supplies developer settings from two sources: the JS dev-mode, minify and animation-debug flags
 * are read from shared key-value storage on every call, while remote debugging, hot reload, live
 * reload and the inspector are held only in fields of this instance and start out false. The
 * constructor subscribes the object to storage changes, and changes to the two JS bundle flags and
 * to the inspector flag are forwarded to the DevSupportListener. unregisterListener undoes that
 * subscription. Packager host settings come from one PackagerSettings built per instance.
 */
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.common.StorageProvider;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StorageScope;

public class DevInternalSettings extends BaseDevSettings implements ChangeListener {

    private final CIPStorageCenter storage;
    private final PackagerConnectionSettings packagerSettings;
    private final DevSupportListener settingsListener;
    private boolean inspectorEnabled = false;

    private boolean hotReloadEnabled = false,
            liveReloadEnabled = false,
            remoteDebugEnabled = false;

    public DevInternalSettings(Context applicationContext,
                               DevSupportListener listener) {
        super(applicationContext, listener);
        this.settingsListener = listener;
        this.storage = StorageProvider.getStorage(applicationContext);
        // Pairs with unregisterListener, which removes this same listener from the storage.
        storage.registerCIPStorageChangeListener(this);
        this.packagerSettings = new PackagerSettings(applicationContext);
    }

    @Override
    public PackagerConnectionSettings getPackagerSettings() {
        return packagerSettings;
    }

    @Override
    public boolean isReuseExistingActivityEnabled() {
        return false;
    }

    @Override
    public boolean isRemoteDebugEnabled() {
        return remoteDebugEnabled;
    }

    @Override
    public void setRemoteDebugEnabled(boolean isRemoteDebugEnabled) {
        remoteDebugEnabled = isRemoteDebugEnabled;
    }

    @Override
    public boolean isAnimationsDebugEnabled() {
        return storage.getBoolean("animations_debug", false);
    }

    @Override
    public boolean isJsDevModeEnabled() {
        // Defaults to true when the key has never been stored, unlike the other two stored flags.
        return storage.getBoolean("js_dev_mode_debug", true);
    }

    @Override
    public boolean isJsMinifyEnabled() {
        return storage.getBoolean("js_minify_debug", false);
    }

    @Override
    public void onChanged(String key, StorageScope storageScope, String changedKey) {
        // Only these two keys reach the listener; a change to animations_debug or to any other key
        // is ignored.
        if (settingsListener != null && ("js_dev_mode_debug".equals(changedKey) || "js_minify_debug".equals(changedKey))) {
            settingsListener.onInternalSettingsChanged();
        }
    }

    /**
     * Removed keys are not forwarded, so the listener is not told when a flag falls back to its
     * default.
     */
    @Override
    public void onRemoved(String key, StorageScope storageScope) {

    }

    @Override
    public boolean isInspectorEnabled() {
        return inspectorEnabled;
    }

    @Override
    public void setInspectorEnabled(boolean enabled) {
        // Notifies only on an actual change, and before the field is written, so a listener that
        // reads isInspectorEnabled during the callback still sees the old value.
        if (settingsListener != null && enabled != inspectorEnabled) {
            settingsListener.onInternalSettingsChanged();
        }
        inspectorEnabled = enabled;
    }

    @Override
    public boolean isHotReloadEnabled() {
        return hotReloadEnabled;
    }

    @Override
    public void setHotReloadEnabled(boolean isHotReloadEnabled) {
        hotReloadEnabled = isHotReloadEnabled;
    }

    @Override
    public boolean isLiveReloadEnabled() {
        return liveReloadEnabled;
    }

    @Override
    public void setLiveReloadEnabled(boolean isLiveReloadEnabled) {
        liveReloadEnabled = isLiveReloadEnabled;
    }

    public void unregisterListener() {
        if (storage != null) {
            storage.unregisterCIPStorageChangeListener(this);
        }
    }
}
