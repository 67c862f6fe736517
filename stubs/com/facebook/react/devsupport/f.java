package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

/**
 * React Native stand-in (outside code): the developer support of a React instance, under the
 * shortened name its callers use. Its settings are DevInternalSettings; with remote JS debugging
 * on, a reload connects a websocket executor to the packager's debugger proxy
 * (ws://host/debugger-proxy?role=client) before the instance's context is built again.
 */
public class f implements DevSupportManager, DevSupportListener {

    private final DevInternalSettings settings;
    private final Runnable reloader;
    private boolean devSupportEnabled;
    private WebsocketJavaScriptExecutor executor;

    public f(Context applicationContext, Runnable reloader) {
        this.settings = new DevInternalSettings(applicationContext, this);
        this.reloader = reloader;
    }

    @Override
    public boolean getDevSupportEnabled() {
        return devSupportEnabled;
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        devSupportEnabled = isDevSupportEnabled;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return settings;
    }

    @Override
    public void handleReloadJS() {
        if (executor != null) {
            executor.close();
            executor = null;
        }
        if (settings.isRemoteJSDebugEnabled()) {
            executor = new WebsocketJavaScriptExecutor();
            String url = "ws://" + settings.getPackagerSettings().getDebugServerHost() + "/debugger-proxy?role=client";
            executor.connect(url, new WebsocketJavaScriptExecutor.JSExecutorConnectCallback() {
                @Override
                public void onSuccess() {
                    // The reloader is not given the connected executor, so the rebuilt context
                    // runs its JS as usual, whereas React Native hands the executor to the
                    // instance it recreates.
                    UiThreadUtil.runOnUiThread(reloader);
                }

                @Override
                public void onFailure(Throwable cause) {
                    FLog.e("ReactNative", "Unable to connect to the remote debugger", cause);
                }
            });
        } else {
            reloader.run();
        }
    }

    @Override
    public void setFpsDebugEnabled(boolean isFpsDebugEnabled) {
        settings.setFpsDebugEnabled(isFpsDebugEnabled);
    }

    @Override
    public void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled) {
        settings.setHotReloadEnabled(isHotModuleReplacementEnabled);
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled) {
        settings.setRemoteJSDebugEnabled(isRemoteJSDebugEnabled);
        handleReloadJS();
    }

    @Override
    public void onInternalSettingsChanged() {
        handleReloadJS();
    }
}
