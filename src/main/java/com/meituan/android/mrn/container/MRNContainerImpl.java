/*
 * onCreate is the single entry point. It parses the uri into component info, checks the engine and
 * the bundle, and lets the container plugins see the launch. It then obtains an instance for the
 * bundle, mounts the component in the delegate's root view and registers the container. Resume,
 * pause, results and back presses act on that instance only when onCreate got that far; otherwise
 * the instance field stays null. A white-screen checker follows the same lifecycle and hears when
 * the root view gains a child, and onDestroy unmounts, host-destroys and releases what onCreate
 * set up.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.log.ReactPageManager;
import com.facebook.react.log.d;
import com.meituan.android.mrn.containerplugin.ContainerPluginManager;
import com.meituan.android.mrn.containerplugin.base.LaunchOptions;
import com.meituan.android.mrn.containerplugin.stage.IContainerLifeCycleStage;
import com.meituan.android.mrn.engine.BundleVersionChecker;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.utils.MRNContainerHolder;
import com.meituan.android.mrn.whitescreen.WhiteScreenChecker;

import java.util.List;

/**
 * Runs one page for its delegate (an MRNBaseActivity or MRNBaseFragment): finds the bundle the
 * page uri names, starts the page's component in the delegate's root view on the bundle's
 * instance, and passes the host's lifecycle, results and back presses on. A page whose bundle is
 * not installed opens its backup web page (mrn_backup_url) when it has one.
 */
public class MRNContainerImpl implements MRNContainer, d {
    /**
     * The activity is the host for React calls and intents even when the delegate is a fragment.
     */
    private final Activity activity;
    private final MRNContainerDelegate delegate;
    private ComponentInfo componentInfo;
    private MRNInstance instance;
    private ReactRootView rootView;
    /**
     * Set only when the engine is ready but the bundle is absent or rejected by the version check;
     * a bad uri or an engine not set up leaves it false.
     */
    private boolean bundleMissing;
    /**
     * Gets each activity result before React does.
     */
    private final MRNBaseDelegate resultDelegate = new MRNBaseDelegate();
    private final WhiteScreenChecker whiteScreenChecker = new WhiteScreenChecker();

    public MRNContainerImpl(Activity activity, MRNContainerDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        resultDelegate.setActivity(activity);
    }

    /**
     * Starts the page of uri; false when it could not start (bad uri, engine not set up, bundle
     * not installed).
     */
    public boolean onCreate(Uri uri) {
        componentInfo = ComponentInfo.fromUri(uri);
        // A uri that doesn't parse, or an engine not set up, fails before any plugin runs, so
        // bundleMissing stays false and no backup page opens.
        if (componentInfo == null || !MRNEngine.isInitialized()) {
            return false;
        }
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(componentInfo.getBundleName());
        // The plugins receive this checker in the create context, and it judges the bundle only
        // after they have run.
        BundleVersionChecker versionChecker = new BundleVersionChecker();
        ContainerPluginManager.onContainerCreate(ContainerPluginManager.createPlugins(uri),
                new IContainerLifeCycleStage.IContainerCreateStage.CreateContext(
                        new LaunchOptions().setActivity(activity).setContainer(this).setBundle(componentInfo)
                                .setModuleName(componentInfo.getBundleName())
                                .setComponentName(componentInfo.getComponentName())
                                .setExtras(componentInfo.getLaunchOptions()),
                        versionChecker));
        // an installed bundle older than the page's minimum counts as missing
        if (bundle == null || !versionChecker.accepts(bundle)) {
            bundleMissing = true;
            return false;
        }
        // Each obtain here is matched by a release in onDestroy.
        instance = MRNInstanceRegistry.getInstance().obtain(bundle);
        ReactInstanceManager manager = instance.getReactInstanceManager();
        // Read before startReactApplication, which begins creating the context when none exists
        // yet, so this tells whether loading had already started on this instance before this
        // page.
        boolean bundleRan = manager.hasStartedCreatingInitialContext();
        // The instance is resumed against this activity and its back handler before the component
        // is mounted.
        manager.onHostResume(activity, delegate.getBackButtonHandler());
        rootView = delegate.getReactRootView();
        whiteScreenChecker.attach(activity, bundle, componentInfo, rootView);
        // Replaces any earlier hierarchy listener on the root view; each added child marks the
        // page as rendered for the white-screen check.
        rootView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                whiteScreenChecker.markRendered();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        rootView.startReactApplication(manager, componentInfo.getComponentName(), delegate.getLaunchOptions());
        whiteScreenChecker.onBundleLoaded(bundleRan);
        // Registered only after a successful start, while onDestroy removes the container either
        // way.
        MRNContainerHolder.add(this);
        return true;
    }

    /**
     * Opens the page's backup web page; false when the uri names none.
     */
    public boolean openBackupUrl() {
        String backupUrl = componentInfo == null ? null : componentInfo.getBackupUrl();
        if (TextUtils.isEmpty(backupUrl) || activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
        // Restricting the intent to this app's own package means only the host app's activities
        // can open the backup url.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
        return true;
    }

    /**
     * True when the engine is set up but the page's bundle is not installed.
     */
    public boolean isBundleMissing() {
        return bundleMissing;
    }

    public boolean isRunning() {
        return instance != null;
    }

    public void onResume() {
        if (instance != null) {
            whiteScreenChecker.onResume();
            // On every host resume, the page is marked entered, this container is brought to the
            // front and its instance becomes current, all before React resumes.
            ReactPageManager.sharedInstance().pageEnter(this);
            MRNContainerHolder.bringToFront(this);
            MRNInstanceManager.getInstance().setCurrentInstance(instance);
            instance.getReactInstanceManager().onHostResume(activity, delegate.getBackButtonHandler());
        }
    }

    public void onPause() {
        if (instance != null) {
            whiteScreenChecker.onPause();
            instance.getReactInstanceManager().onHostPause(activity);
        }
    }

    public void onDestroy() {
        // Runs in full even after a failed onCreate; each step checks its own state.
        whiteScreenChecker.onDestroy();
        MRNContainerHolder.remove(this);
        ReactPageManager.sharedInstance().pageExit(this);
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        if (instance != null) {
            MRNInstanceManager.getInstance().clearCurrentInstance(instance);
            // Host-destroy comes before release, so the manager sees this activity leave before
            // the registry gets the instance back.
            instance.getReactInstanceManager().onHostDestroy(activity);
            MRNInstanceRegistry.getInstance().release(instance);
            instance = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultDelegate.onActivityResult(requestCode, resultCode, data);
        if (instance != null) {
            instance.getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * False when no page runs, so the host handles the back press itself.
     */
    public boolean onBackPressed() {
        if (instance == null) {
            return false;
        }
        // Always consumed while an instance runs; React Native calls the back handler's
        // invokeDefaultOnBackPressed when the page does not handle the press.
        instance.getReactInstanceManager().onBackPressed();
        return true;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return instance == null ? null : instance.getReactInstanceManager();
    }

    public List<ReactPackage> getPackages() {
        return instance == null ? null : instance.getReactInstanceManager().getPackages();
    }

    @Override
    public String getComponentName() {
        return componentInfo == null ? null : componentInfo.getComponentName();
    }

    @Override
    public Bundle getLaunchOptions() {
        // Read from the delegate on each call, so it is null while the component info is missing.
        return delegate.getLaunchOptions();
    }

    @Override
    public MRNInstance getMRNInstance() {
        return instance;
    }

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    @Override
    public MRNContainerDelegate getDelegate() {
        return delegate;
    }

    @Override
    public ReactRootView getReactRootView() {
        return rootView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getBundleName() {
        // Empty string rather than null when no uri parsed, unlike getComponentName.
        return componentInfo == null ? "" : componentInfo.getBundleName();
    }
}
