/*
 * Hosts an MRN page named by the intent's data URI and adds app behaviour around the base
 * container: degrade routing to a web page, a message-center permission check, helmet Bluetooth
 * launch handling, page tracking, a custom error view and forwarding of activity results. The
 * activity registers on the otto bus in onCreate and unregisters in onDestroy. While it is
 * registered, helmet status IntEvents are re-emitted to JavaScript as BleStatusEvent.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNEventEmitter;
import com.meituan.banma.base.common.ui.PageTrail;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.bus.MessageBusHolder;
import com.meituan.banma.starfire.common.event.EventTypes;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.common.ActivityUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.mrn.degrade.MrnDegradeHelper;
import com.meituan.banma.starfire.mrn.degrade.bean.OfflineBundleBean;
import com.meituan.banma.starfire.mrn.activityresult.ActivityResultDispatcher;
import com.meituan.banma.starfire.push.dispatch.NotificationHelper;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;
import com.squareup.otto.Subscribe;

public class MrnActivity extends MRNBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before any early exit, so the degrade path that finishes at once still has a
        // registration for onDestroy to remove.
        MessageBusHolder.getInstance().register(this);

        // The original URI is kept; the offline-bundle, message-center and helmet checks below use
        // it, not the one with a backup URL added.
        Uri uri = getIntent().getData();
        if (MrnDegradeHelper.isDegradeEnabled()) {
            // Done before super.onCreate, so the altered data is already in place when the base
            // class's onCreate runs.
            getIntent().setData(MrnDegradeHelper.addBackupUrl(uri));
        }
        super.onCreate(savedInstanceState);
        ActivityUtils.applyWindowStyle(this, true, -1);

        OfflineBundleBean offlineBundle = MrnDegradeHelper.findOfflineBundle(uri);
        // When bundles are unavailable or this URI has an offline bundle, the page opens in a web
        // view instead. This activity then finishes without the message-center or helmet handling.
        if (MrnDegradeHelper.isBundleUnavailable() || offlineBundle != null) {
            KNBWebViewActivity.start(this, MrnDegradeHelper.buildDegradeUrl(uri));
            finish();
            return;
        }
        handleMessageCenterIntent(uri);
        HelmetBluetoothManager.getInstance().handleLaunchUri(uri);
    }

    @Subscribe
    public void onHelmetBleStatus(EventTypes.IntEvent event) {
        Logger.log("bluetooth", "onHelmetBleStatus:" + event.value);
        WritableNativeMap writableMap = new WritableNativeMap();
        // The event value reaches JavaScript unchanged under the key status.
        writableMap.putInt("status", event.value);
        MRNEventEmitter.emit(getContainer().getReactInstanceManager().getCurrentReactContext(), "BleStatusEvent", writableMap);
    }

    private void handleMessageCenterIntent(Uri uri) {
        if (uri == null) {
            return;
        }
        String entry = uri.getQueryParameter("mrn_entry");
        String component = uri.getQueryParameter("mrn_component");
        // mrn_entry and mrn_component must both equal starfire-message-center; a missing parameter
        // is null and fails the check.
        if (!"starfire-message-center".equals(entry)) {
            return;
        }
        if (!"starfire-message-center".equals(component)) {
            return;
        }
        NotificationHelper.getInstance().checkNotificationPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTrail.setCurrentActivity(this);
    }

    @Override
    protected View createErrorView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_error_layout, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the base class first and then to the shared dispatcher, whatever
        // the request code.
        ActivityResultDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked page only if it is still this one, so a newer activity already set in
        // its onResume isn't wiped.
        if (this == PageTrail.getCurrentActivity()) {
            PageTrail.setCurrentActivity((AppCompatActivity) null);
        }
        // otto
        MessageBusHolder.getInstance().unregister(this);
        super.onDestroy();
        // Release runs on every destroy, including the degrade path that never called
        // handleLaunchUri.
        HelmetBluetoothManager.getInstance().release();
    }
}
