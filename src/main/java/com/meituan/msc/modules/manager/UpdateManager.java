/*
 * Keeps the latest background update status and, on each change, emits the matching event through
 * the engine's event dispatcher. applyUpdate reads that stored status. It rejects the call when no
 * check has run, no update exists or the download failed. Otherwise it flags the engine as
 * applying an update and restarting, then reloads a widget fragment or relaunches the container
 * activity.
 */
package com.meituan.msc.modules.manager;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meituan.msc.common.utils.ActivityUtils;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.container.MSCWidgetFragment;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(name = "UpdateManager")
public class UpdateManager extends ModuleBase {

    public enum UpdateStatus {
        STATUS_INIT,
        STATUS_APP_HAS_UPDATE,
        STATUS_APP_NOT_HAS_UPDATE,
        STATUS_APP_DOWNLOAD_SUCCESS,
        STATUS_APP_DOWNLOAD_FAIL
    }

    /**
     * Volatile so that a status written by setStatus on one thread is visible to applyUpdate on
     * another.
     */
    private volatile UpdateStatus status = UpdateStatus.STATUS_INIT;

    private void dispatchStatus(UpdateStatus status) {
        MSCLogger.d("UpdateManager", "dispatchEvent, stauts = ", status);
        MSCEngine mscEngine = getEngine();
        // Both check results share the onCheckForUpdate event and differ only in the hasUpdate
        // flag; download outcomes get separate events with no payload, and STATUS_INIT dispatches
        // nothing.
        if (status == UpdateStatus.STATUS_APP_HAS_UPDATE || status == UpdateStatus.STATUS_APP_NOT_HAS_UPDATE) {
            boolean hasUpdate = status == UpdateStatus.STATUS_APP_HAS_UPDATE;
            JSONObject params = new JSONObject();
            try {
                params.put("hasUpdate", hasUpdate);
            } catch (JSONException e) {
                MSCLogger.logError("UpdateManager", "dispatchEvent, JSON exception");
                return;
            }

            EventDispatcher dispatcher = mscEngine.eventDispatcher;
            dispatcher.dispatchEvent("onCheckForUpdate", params);
        } else if (status == UpdateStatus.STATUS_APP_DOWNLOAD_SUCCESS) {
            EventDispatcher dispatcher = mscEngine.eventDispatcher;
            dispatcher.dispatchEvent("onUpdateReady", null);
        } else if (status == UpdateStatus.STATUS_APP_DOWNLOAD_FAIL) {
            EventDispatcher dispatcher = mscEngine.eventDispatcher;
            dispatcher.dispatchEvent("onUpdateFailed", null);
        }

    }


    /**
     * The status is stored before dispatching, so an event handler that calls applyUpdate already
     * sees the new value.
     */
    public void setStatus(UpdateStatus status) {
        this.status = status;
        dispatchStatus(status);
    }

    public void applyUpdate(final ApiContext apiContext) {
        MSCEngine engine = getEngine();
        MSCLogger.d("UpdateManager", "applyUpdate, mStatus = ", this.status);
        if (this.status == UpdateStatus.STATUS_INIT) {
            apiContext.onError(-1, "background has not checked");
        } else if (this.status == UpdateStatus.STATUS_APP_NOT_HAS_UPDATE) {
            apiContext.onError(-1, "update is not ready");
        } else if (this.status == UpdateStatus.STATUS_APP_DOWNLOAD_FAIL) {
            apiContext.onError(-1, "update failed");
        } else {
            // Only STATUS_APP_HAS_UPDATE and STATUS_APP_DOWNLOAD_SUCCESS reach this point; for
            // example, with two containers open the call fails before any engine flag is set.
            if (engine.getContainerManager().getContainerCount() > 1) {
                apiContext.onError(-1, "applyUpdate failed: invoke this api ,container should be only one");
                return;
            }
            ContainerHost containerHost = engine.getContainerManager().getTopContainer();
            // The top container needs a live activity; a missing, finishing or destroyed one is
            // reported as a generic failure.
            if (containerHost == null || containerHost.getActivity().isFinishing() || containerHost.getActivity().isDestroyed()) {
                apiContext.onError(-1, "applyUpdate failed");
            } else {
                engine.setApplyingUpdate(true);
                engine.setRestarting(true);

                if (containerHost.isWidget()) {
                    Fragment targetFragment = containerHost.getFragment();
                    ((MSCWidgetFragment) targetFragment).reload();
                    MSCLogger.d("UpdateManager", "UpdateManager widget applyUpdate, appId: ", engine.getAppModule().getAppId());
                } else {
                    Intent intent = containerHost.getIntent();
                    // Marks the container's intent with disableReuseAny before its activity is
                    // relaunched.
                    intent.putExtra("disableReuseAny", true);
                    ActivityUtils.relaunchActivity(containerHost.getActivity());
                    MSCLogger.d("UpdateManager", "UpdateManager page applyUpdate, appId: ", engine.getAppModule().getAppId());
                }
                // This is the only path that reports success; every other branch ends in onError.
                apiContext.onSuccess(null);
            }
        }
    }
}
