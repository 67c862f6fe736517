/*
 * Maps the DeveloperSettings interface onto abstract methods a subclass implements: the
 * interface's JS-named methods, such as isJSDevModeEnabled and setRemoteJSDebugEnabled, just
 * forward to the Js-named abstract ones. The application context and listener are held for
 * subclasses; nothing in this class calls the listener or reads the context. A new instance starts
 * with the FPS switch off.
 */
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;

/**
 * The developer settings of a React instance; subclasses decide where each switch is kept. The
 * FPS overlay switch is kept here, in memory.
 */
public abstract class BaseDevSettings implements DeveloperSettings {
    protected final Context applicationContext;
    protected final DevSupportListener listener;
    private boolean fpsDebugEnabled;

    public BaseDevSettings(Context applicationContext, DevSupportListener listener) {
        this.applicationContext = applicationContext;
        this.listener = listener;
    }

    public abstract PackagerConnectionSettings getPackagerSettings();

    public abstract boolean isReuseExistingActivityEnabled();

    public abstract boolean isRemoteDebugEnabled();

    public abstract void setRemoteDebugEnabled(boolean remoteDebugEnabled);

    public abstract boolean isAnimationsDebugEnabled();

    public abstract boolean isJsDevModeEnabled();

    public abstract boolean isJsMinifyEnabled();

    public abstract boolean isInspectorEnabled();

    public abstract void setInspectorEnabled(boolean enabled);

    public abstract boolean isHotReloadEnabled();

    public abstract void setHotReloadEnabled(boolean hotReloadEnabled);

    public abstract boolean isLiveReloadEnabled();

    public abstract void setLiveReloadEnabled(boolean liveReloadEnabled);

    /**
     * Only sets the field: no listener call, so no reload follows from it.
     */
    public void setFpsDebugEnabled(boolean enabled) {
        fpsDebugEnabled = enabled;
    }

    @Override
    public boolean isFpsDebugEnabled() {
        return fpsDebugEnabled;
    }

    @Override
    public boolean isAnimationFpsDebugEnabled() {
        // The animation FPS switch is the subclass's animations debug switch.
        return isAnimationsDebugEnabled();
    }

    @Override
    public boolean isJSDevModeEnabled() {
        return isJsDevModeEnabled();
    }

    @Override
    public boolean isJSMinifyEnabled() {
        return isJsMinifyEnabled();
    }

    @Override
    public boolean isElementInspectorEnabled() {
        return isInspectorEnabled();
    }

    @Override
    public boolean isRemoteJSDebugEnabled() {
        return isRemoteDebugEnabled();
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled) {
        // Where the value is stored, and whether the listener hears of it, is up to the subclass.
        setRemoteDebugEnabled(remoteJSDebugEnabled);
    }
}
