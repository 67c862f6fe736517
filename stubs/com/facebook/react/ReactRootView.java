package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;

/**
 * React Native stand-in (outside code): the view a React app renders into. Starting it asks JS
 * (the bridge stand-in) to run the app registered under the module name with the launch
 * properties; no JS renders children here.
 */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private boolean mIsAttachedToInstance;
    private boolean mApplicationRunning;
    private com.facebook.react.log.a mFsTimeLogger;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    /**
     * React Native asserts the UI thread here, but this stub does not. When this call creates the
     * context, it is built synchronously, so attachRootView runs the app before returning.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
            Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        mFsTimeLogger = new com.facebook.react.log.a(moduleName);
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        mIsAttachedToInstance = true;
        reactInstanceManager.attachRootView(this);
    }

    /**
     * Asks JS to run the app in this view; nothing happens until the instance's context exists.
     */
    public void runApplication() {
        ReactContext reactContext = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", mRootViewTag);
        if (mAppProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(mAppProperties));
        }
        reactContext.getJSModule(AppRegistry.class).runApplication(mJSModuleName, appParams);
        mApplicationRunning = true;
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null && mIsAttachedToInstance) {
            mReactInstanceManager.detachRootView(this);
            mIsAttachedToInstance = false;
            mApplicationRunning = false;
        }
        mReactInstanceManager = null;
    }

    public boolean isApplicationRunning() {
        return mApplicationRunning;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    /**
     * Times this page's first screen; null before the app starts.
     */
    public com.facebook.react.log.a getFsTimeLogger() {
        return mFsTimeLogger;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public void setRootViewTag(int rootViewTag) {
        mRootViewTag = rootViewTag;
    }
}
