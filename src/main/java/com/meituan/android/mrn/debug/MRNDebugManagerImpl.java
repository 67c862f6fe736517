/*
 * Implements DebugKit by delegating to the debug helpers and stores in this package, reading
 * preferences through the context given at construction. init enables the MRN dev support manager,
 * then initializes debug setup, MRNDebugManager, the bundle debug info store, the server host
 * store and Flipper. Lock queries combine DebugHelper's lock state with the stored bundle debug
 * info. attachFmpView and detachFmpView pair up through the FmpMonitor's debugView field to add
 * and remove an on-screen FMP debug view.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.meituan.android.mrn.common.MRNPrefs;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.debug.kit.DebugKit;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.FmpMonitor;
import com.meituan.android.mrn.utils.MRNLog;
import com.meituan.hotel.android.hplus.diagnoseTool.DiagnoseToolManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

import rx.Observable;

/**
 * Implementation of Debug ability, this class can not be proguarded. just keep it.
 */
@Keep
public class MRNDebugManagerImpl implements DebugKit {

    private Context context;

    public MRNDebugManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        MRNDevSupportManagerImpl.enableMRNDevSupportManagerImpl();

        DebugSetup.init(context);
        MRNDebugManager.init(context);
        BundleDebugInfoStore.INSTANCE.init(context);
        BundleServerHostStore.INSTANCE.init(context);
        FlipperHelper.initFlipper(context);
    }

    @Override
    public boolean isEnableGlobalBundleDebugHost(String bundle) {
        // True only for the bundle named "rn_mrn_mrn-debug", and only while the host store has the
        // global host enabled.
        return "rn_mrn_mrn-debug".equals(bundle) && BundleServerHostStore.INSTANCE.isGlobalHostEnabled();
    }

    @Override
    public String getDebugServerHost(String bundle) {
        return BundleServerHostStore.INSTANCE.resolveHost(bundle);
    }

    @Override
    public String getDefaultDebugHost() {
        return BundleServerHostStore.INSTANCE.getDefaultHost();
    }

    @Override
    public String getServerComponentName() {
        // Null without a context; otherwise the stored preference, or an empty string when it is
        // unset.
        return context == null ? null : MRNPrefs.getString(context, "mrn_server_component", "");
    }

    @Override
    public boolean disableEngineReuse() {
        // False without a context; otherwise the stored flag, which defaults to false.
        return context == null ? false : MRNPrefs.getBoolean(context, "mrn_disable_engine_reuse", false);
    }

    @Override
    public boolean isDebugLocked(String biz, String name) {
        // An empty or null biz or name is never locked. A DebugHelper lock wins; otherwise the
        // bundle store decides.
        if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(name)) {
            if (DebugHelper.isLocked(biz, name)) {
                return true;
            }

            return isBundleLocked(biz, name);
        }
        return false;
    }

    @Override
    public boolean isBundleLocked(String biz, String name) {
        // Any throwable from the store lookup is logged and treated as unlocked, including a
        // NullPointerException if getDebugInfo returns null.
        try {
            return BundleDebugInfoStore.INSTANCE.getDebugInfo(biz, name).isLocked();
        } catch (Throwable e) {
            MRNLog.logError("[MRNBundle@isLocked]", e);
        }

        return false;
    }

    @Override
    public void openDebugKit(MRNContainerImpl container) {
        DebugPanelController.open(container);
    }

    @Override
    public void closeDebugKit(MRNContainerImpl container) {
        DebugPanelController.close(container);
    }

    @Override
    public void reportPageBundleInfoQA(ReactInstanceManager instanceManager) {
        DebugHelper.reportPageBundleInfo(instanceManager);
    }

    public void startDebugPage(Context context) {
        DebugPageLauncher.startDebugPage(context);
    }

    public void jumpByUrl(Context context, Class<? extends Activity> defaultActivity, String url, Map<String, Object> params) throws JSONException, IOException {
        DebugPageLauncher.jumpByUrl(context, defaultActivity, url, params);
    }

    public void addDebug(Context context, Intent intent) {
        DebugHelper.addDebugIntent(context, intent);
    }

    @Override
    public void attachFmpView(Activity activity, FmpMonitor fmpMonitor) {
        if (activity == null || fmpMonitor == null) {
            return;
        }

        // The view is stored on the monitor so that detachFmpView can find it and remove it later.
        MRNFmpDebugView debugView = new MRNFmpDebugView(activity);
        fmpMonitor.debugView = debugView;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The view is added to the window's decor view at the top-left corner, sized to its
        // content. It is then activated and given the monitor's start time.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(debugView, layoutParams);
        debugView.activate();
        debugView.setStartTime(fmpMonitor.getStartTime());
    }

    @Override
    public void detachFmpView(Activity activity, FmpMonitor fmpMonitor) {
        if (activity == null || fmpMonitor == null) {
            return;
        }

        // Does nothing unless the view set by attachFmpView is still there, since instanceof is
        // false for null.
        if (!(fmpMonitor.debugView instanceof MRNFmpDebugView)) {
            return;
        }

        MRNFmpDebugView debugView = (MRNFmpDebugView) fmpMonitor.debugView;

        DiagnoseToolManager.getInstance().reset();
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(debugView);
        debugView.deactivate();
        // Clearing the field makes a second detach return early.
        fmpMonitor.debugView = null;
    }

    public void lockSpecifiedBundle(String bizName, String bundleName, String version) {
        MRNTestUtils.getOrDownloadBundle(bizName, bundleName, version);

    }

    public Observable<MRNBundle> lockSpecifiedBundleR(String bizName, String bundleName, String version) {
        return MRNTestUtils.getOrDownloadBundle(bizName, bundleName, version);
    }
}
