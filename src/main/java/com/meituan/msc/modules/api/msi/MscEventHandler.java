/*
 * Filters MSI events by name for an MSC engine and returns whether each event was consumed.
 * handleEvent covers page-facing events such as screen capture, which it forwards to
 * ScreenCaptureEventHandler along with the engine. handleHostEvent covers host events, turning a
 * jump-to-link into a navigation notice and a login change into an EngineHelper call.
 */
package com.meituan.msc.modules.api.msi;

import android.text.TextUtils;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.navigation.NavigationListener;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortal;

public class MscEventHandler {
    ApiPortal portal;
    MSCEngine engine;

    MscEventHandler(ApiPortal portal2, MSCEngine engine2) {
        this.portal = portal2;
        this.engine = engine2;
    }

    /**
     * Unmatched names return false, and so does a screen capture even after it is forwarded;
     * onLocationChange returns whatever isLocationEnabled reports.
     */
    public boolean handleEvent(String name, String msg) {
        if (TextUtils.equals(name, "onLocationChange")) {
            return isLocationEnabled();
        }
        if (TextUtils.equals(name, "onUserCaptureScreen")) {
            MSCLogger.info("captureScreen");
            ScreenCaptureEventHandler.handle(msg, engine);
            return false;
        }
        return false;
    }

    public boolean handleHostEvent(String name, String msg) {
        if (TextUtils.equals(name, "onJumpToLink")) {
            // Returns true even when no NavigationListener is registered or onNavigate throws. The
            // ApiException is only logged.
            NavigationListener navigationListener = engine.getService(NavigationListener.class);
            if (navigationListener != null) {
                try {
                    navigationListener.onNavigate(1, true, System.currentTimeMillis());
                } catch (ApiException e) {
                    MSCLogger.info("HandleMsiEvent", e, "handleInnerEvent");
                }
            }
            return true;
        } else if (!TextUtils.equals(name, "onUserLoginStatusChange")) {
            return false;
        } else {
            MSCLogger.warn("HandleMsiEvent", "handleInnerEvent", "name:", name, "msg:", msg);
            EngineHelper.onLoginStatusChanged();
            return true;
        }
    }

    private boolean isLocationEnabled() {
        return false;
    }
}
