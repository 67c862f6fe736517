package com.meituan.msc.modules.api.legacy.appstate;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.dispather.EventDispatcher;

/**
 * Tells the mini-program's JS about the state of its pages: the route to show ("onAppRoute", the
 * route JSON) and the page about to be launched, so the service can prepare it ("onPagePreload").
 */
@ModuleName(name = "AppState")
public class AppStateApi extends ModuleBase {

    private static final String TAG = "AppStateApi";

    public void onAppRoute(String appRoute, int navigateType) {
        dispatch("onAppRoute", appRoute, navigateType);
    }

    public void onPagePreload(String pageInfo, int viewId) {
        dispatch("onPagePreload", pageInfo, viewId);
    }

    private void dispatch(String event, String data, int id) {
        MSCEngine engine = getEngine();
        EventDispatcher dispatcher = engine != null ? engine.eventDispatcher : null;
        if (dispatcher == null) {
            MSCLogger.w(TAG, event + " not sent, no mini-program running", id);
            return;
        }
        dispatcher.dispatchEvent(event, data);
    }
}
