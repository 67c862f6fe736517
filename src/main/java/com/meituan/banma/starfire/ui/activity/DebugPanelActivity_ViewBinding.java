/*
 * Connects a debug panel activity to its inflated layout. The constructor looks up each required
 * view in the source hierarchy and assigns four of them to the activity's fields. It also attaches
 * debounced click listeners that forward taps on twelve views to matching activity methods. Each
 * clickable view is kept in a field of this binder so unbind can later detach its listener. The
 * constructor must run before unbind, and unbind may run only once: the first call clears the
 * target, so a second call throws.
 */
package com.meituan.banma.starfire.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.ui.view.DebugSettingsItemView;

public class DebugPanelActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is set in the constructor and cleared to null in
     * unbind, which uses that null to detect a repeated unbind.
     */
    private DebugPanelActivity target;
    /**
     * Views that carry click listeners, held only so unbind can remove those listeners and drop
     * the references.
     */
    private View oneClickChangeEnvironmentView;
    private View uploadLogView;
    private View oneClickScanView;
    private View qrScanView;
    private View mrnDebugPanelView;
    private View mscDebugPanelView;
    private View knbButton;
    private View hornButton;
    private View updateAppConfigButton;
    private View mapNavigateView;
    private View appUpdateTestView;
    private View autoCrashView;

    @UiThread
    public DebugPanelActivity_ViewBinding(final DebugPanelActivity debugPanelActivity, View source) {
        this.target = debugPanelActivity;
        // findRequiredViewAsType fails if the id is missing from the layout or the view has
        // another type; the quoted description is used in that failure message.
        debugPanelActivity.ssoLoginType = Utils.findRequiredViewAsType(source, R.id.sso_login_type, "field 'ssoLoginType'", DebugSettingsItemView.class);
        debugPanelActivity.environmentName = Utils.findRequiredViewAsType(source, R.id.environment_name, "field 'environmentName'", DebugSettingsItemView.class);
        // This view both backs a field and triggers a method. It is looked up once without a type,
        // cast for the field, and kept for listener removal.
        View oneClickChangeEnvironmentView = Utils.findRequiredView(source, R.id.one_click_change_environment, "field 'oneClickSettingsItem' and method 'OnOneClick'");
        debugPanelActivity.oneClickSettingsItem = Utils.castView(oneClickChangeEnvironmentView, R.id.one_click_change_environment, "field 'oneClickSettingsItem'", DebugSettingsItemView.class);
        this.oneClickChangeEnvironmentView = oneClickChangeEnvironmentView;
        // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable runs
        // on the main thread, so a rapid double tap reaches OnOneClick only once.
        oneClickChangeEnvironmentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.OnOneClick();
            }
        });
        debugPanelActivity.pushDebug = Utils.findRequiredViewAsType(source, R.id.push_debug, "field 'pushDebug'", SwitchCompat.class);
        // Views from here on only trigger methods, so they fill no activity field and the
        // description names just the method.
        View uploadLogView = Utils.findRequiredView(source, R.id.upload_log, "method 'uploadLog'");
        this.uploadLogView = uploadLogView;
        uploadLogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.uploadLog();
            }
        });
        View oneClickScanView = Utils.findRequiredView(source, R.id.one_click_change_environment_scan, "method 'onClickOneClickScan'");
        this.oneClickScanView = oneClickScanView;
        oneClickScanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onClickOneClickScan();
            }
        });
        View qrScanView = Utils.findRequiredView(source, R.id.qr_scan, "method 'OnScanClick'");
        this.qrScanView = qrScanView;
        qrScanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.OnScanClick();
            }
        });
        View mrnDebugPanelView = Utils.findRequiredView(source, R.id.mrn_debug_panel, "method 'onMrnDebugPanel'");
        this.mrnDebugPanelView = mrnDebugPanelView;
        mrnDebugPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onMrnDebugPanel();
            }
        });
        View mscDebugPanelView = Utils.findRequiredView(source, R.id.msc_debug_panel, "method 'onMscDebugPanel'");
        this.mscDebugPanelView = mscDebugPanelView;
        mscDebugPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onMscDebugPanel();
            }
        });
        View knbButton = Utils.findRequiredView(source, R.id.knb_btn, "method 'OnKnbDebug'");
        this.knbButton = knbButton;
        knbButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.OnKnbDebug();
            }
        });
        View hornButton = Utils.findRequiredView(source, R.id.horn_btn, "method 'OnHornDebug'");
        this.hornButton = hornButton;
        hornButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.OnHornDebug();
            }
        });
        View updateAppConfigButton = Utils.findRequiredView(source, R.id.update_app_config_btn, "method 'onUpdateConfig'");
        this.updateAppConfigButton = updateAppConfigButton;
        updateAppConfigButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onUpdateConfig();
            }
        });
        View mapNavigateView = Utils.findRequiredView(source, R.id.map_navigate, "method 'onMapNavigate'");
        this.mapNavigateView = mapNavigateView;
        mapNavigateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onMapNavigate();
            }
        });
        View appUpdateTestView = Utils.findRequiredView(source, R.id.app_update_test, "method 'onAppUpdate'");
        this.appUpdateTestView = appUpdateTestView;
        appUpdateTestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                debugPanelActivity.onAppUpdate();
            }
        });
        View autoCrashView = Utils.findRequiredView(source, R.id.auto_crash, "method 'onAutoCrash'");
        this.autoCrashView = autoCrashView;
        autoCrashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Unlike the other handlers, onAutoCrash receives the clicked view.
                debugPanelActivity.onAutoCrash(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local so that the check and the field clearing use one value.
        DebugPanelActivity debugPanelActivity = this.target;
        if (debugPanelActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before anything else makes any later unbind call throw at the check
        // above.
        this.target = null;
        // Field references are nulled so the activity no longer holds its views after unbinding.
        debugPanelActivity.ssoLoginType = null;
        debugPanelActivity.environmentName = null;
        debugPanelActivity.oneClickSettingsItem = null;
        debugPanelActivity.pushDebug = null;
        // Each listener is removed before its view reference is dropped, because the anonymous
        // listener captures the activity and would otherwise keep it reachable through the view.
        this.oneClickChangeEnvironmentView.setOnClickListener(null);
        this.oneClickChangeEnvironmentView = null;
        this.uploadLogView.setOnClickListener(null);
        this.uploadLogView = null;
        this.oneClickScanView.setOnClickListener(null);
        this.oneClickScanView = null;
        this.qrScanView.setOnClickListener(null);
        this.qrScanView = null;
        this.mrnDebugPanelView.setOnClickListener(null);
        this.mrnDebugPanelView = null;
        this.mscDebugPanelView.setOnClickListener(null);
        this.mscDebugPanelView = null;
        this.knbButton.setOnClickListener(null);
        this.knbButton = null;
        this.hornButton.setOnClickListener(null);
        this.hornButton = null;
        this.updateAppConfigButton.setOnClickListener(null);
        this.updateAppConfigButton = null;
        this.mapNavigateView.setOnClickListener(null);
        this.mapNavigateView = null;
        this.appUpdateTestView.setOnClickListener(null);
        this.appUpdateTestView = null;
        this.autoCrashView.setOnClickListener(null);
        this.autoCrashView = null;
    }
}
