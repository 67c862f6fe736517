/*
 * Unlike React Native, which builds the context on a background thread and loads the JS bundle,
 * this stub's createReactContextInBackground builds it on the calling thread. Root views are
 * started and listeners are told on that same thread, all before the call returns.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.f;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * React Native stand-in (outside code): one React instance. It builds the ReactContext with the
 * native modules of its packages over the bridge stand-in (CatalystInstanceImpl; no JS engine
 * runs here), attaches root views and passes the host activity's lifecycle, results and back
 * presses on.
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mJSMainModulePath;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = Collections.synchronizedList(new ArrayList<ReactRootView>());
    private volatile ReactContext mCurrentReactContext;
    private List<ViewManager> mViewManagers;
    private boolean mHasStartedCreatingInitialContext;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;
    private int mNextRootViewTag = 1;
    private DevSupportManager mDevSupportManager;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
            String jsMainModulePath) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mJSMainModulePath = jsMainModulePath;
    }

    /**
     * Made on first use: reloads rebuild this instance's context.
     */
    public synchronized DevSupportManager getDevSupportManager() {
        if (mDevSupportManager == null) {
            mDevSupportManager = new f(mApplication, new Runnable() {
                @Override
                public void run() {
                    recreateReactContextInBackground();
                }
            });
        }
        return mDevSupportManager;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public synchronized boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void createReactContextInBackground() {
        synchronized (this) {
            if (mHasStartedCreatingInitialContext) {
                return;
            }
            mHasStartedCreatingInitialContext = true;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            List<NativeModule> packageModules = reactPackage.createNativeModules(reactContext);
            if (packageModules != null) {
                modules.addAll(packageModules);
            }
        }
        new CatalystInstanceImpl(reactContext, modules, mJSBundleFile);
        synchronized (this) {
            mCurrentReactContext = reactContext;
            if (mCurrentActivity != null) {
                reactContext.onHostResume(mCurrentActivity);
            }
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            rootView.runApplication();
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    /**
     * React Native asserts that the first context creation has already begun. This stub does not
     * check, so a call made before it simply creates the context.
     */
    public void recreateReactContextInBackground() {
        ReactContext old = mCurrentReactContext;
        synchronized (this) {
            mCurrentReactContext = null;
            mViewManagers = null;
            mHasStartedCreatingInitialContext = false;
        }
        if (old != null) {
            old.destroy();
        }
        createReactContextInBackground();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                List<ViewManager> packageManagers = reactPackage.createViewManagers(reactContext);
                if (packageManagers != null) {
                    viewManagers.addAll(packageManagers);
                }
            }
            mViewManagers = viewManagers;
        }
        return mViewManagers;
    }

    public void attachRootView(ReactRootView rootView) {
        rootView.setRootViewTag(nextRootViewTag());
        mAttachedRootViews.add(rootView);
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            rootView.runApplication();
        }
    }

    public void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView)) {
            ReactContext context = mCurrentReactContext;
            if (context != null && context.hasActiveCatalystInstance()) {
                context.getJSModule(com.facebook.react.modules.appregistry.AppRegistry.class)
                        .unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
            }
        }
    }

    private synchronized int nextRootViewTag() {
        int tag = mNextRootViewTag;
        mNextRootViewTag += 10;
        return tag;
    }

    public synchronized void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public synchronized void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public synchronized void onHostPause() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public synchronized void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostPause();
        }
    }

    public synchronized void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext context = mCurrentReactContext;
        if (context != null && mCurrentActivity != null) {
            context.onNewIntent(mCurrentActivity, intent);
        }
    }

    /**
     * JS gets the back press as the "hardwareBackPress" event; with no JS engine here nothing
     * takes it, so the host's own back handling runs.
     */
    public void onBackPressed() {
        ReactContext context = mCurrentReactContext;
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        // React Native calls the default handler only when JS leaves the back press unhandled.
        // This stub always posts it to the UI thread after emitting.
        final DefaultHardwareBackBtnHandler handler = mDefaultBackButtonImpl;
        if (handler != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.invokeDefaultOnBackPressed();
                }
            });
        }
    }

    public void destroy() {
        ReactContext context;
        synchronized (this) {
            context = mCurrentReactContext;
            mCurrentReactContext = null;
            mHasStartedCreatingInitialContext = false;
            mAttachedRootViews.clear();
        }
        if (context != null) {
            context.destroy();
        }
    }
}
