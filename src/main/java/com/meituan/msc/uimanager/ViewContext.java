package com.meituan.msc.uimanager;

import android.content.Context;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.LifecycleEventListener;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReactContext;

import javax.annotation.Nullable;

/**
 * The Context the native views of a page are made with: a Context (e.g. the activity) for the
 * views' resources and theme, joined to the page's {@link ReactApplicationContext} for its runtime
 * and UI manager.
 */
public class ViewContext extends ReactContext {

    private final ReactContext mReactContext;
    @Nullable
    private final Context mListContext;

    public ViewContext(Context base, ReactContext reactContext) {
        this(base, null, reactContext);
    }

    public ViewContext(Context base, @Nullable Context listContext, ReactContext reactContext) {
        super(base);
        mReactContext = reactContext;
        mListContext = listContext;
    }

    public ReactApplicationContext getReactApplicationContext() {
        return mReactContext instanceof ReactApplicationContext ? (ReactApplicationContext) mReactContext
                : mReactContext instanceof ViewContext ? ((ViewContext) mReactContext).getReactApplicationContext() : null;
    }

    @Override
    public IRuntimeDelegate getRuntimeDelegate() {
        return mReactContext.getRuntimeDelegate();
    }

    /**
     * The page's runtime as its views see it.
     */
    public IRuntimeDelegate getRuntime() {
        return getRuntimeDelegate();
    }

    @Override
    public UIManagerModule getUIManagerModule() {
        return mReactContext.getUIManagerModule();
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mReactContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mReactContext.removeLifecycleEventListener(listener);
    }

    @Override
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        mReactContext.runOnNativeModulesQueueThread(runnable);
    }

    @Override
    public boolean isOnNativeModulesQueueThread() {
        return mReactContext.isOnNativeModulesQueueThread();
    }
}
