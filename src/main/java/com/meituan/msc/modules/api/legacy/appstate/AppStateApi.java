package com.meituan.msc.modules.api.legacy.appstate;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Tells the mini-program's JS about the state of its pages: the route to show ("onAppRoute", the
 * route JSON) and the page about to be launched, so the service can prepare it ("onPagePreload"), and
 * the data prefetched for a page ("onPrefetchData", addressed to the page by its id).
 */
@ModuleName(name = "AppState")
public class AppStateApi extends ModuleBase implements PageListener {

    private static final String TAG = "AppStateApi";

    public void onAppRoute(String appRoute, int navigateType) {
        dispatch("onAppRoute", appRoute, navigateType);
    }

    public void onPagePreload(String pageInfo, int viewId) {
        dispatch("onPagePreload", pageInfo, viewId);
    }

    /**
     * The data prefetched for a page, once the page is there.
     */
    @Override
    public void onPrefetchData(JSONObject data, int pageId) {
        MSCEngine engine = getEngine();
        EventDispatcher dispatcher = engine != null ? engine.eventDispatcher : null;
        if (dispatcher == null) {
            MSCLogger.w(TAG, "onPrefetchData not sent, no mini-program running", pageId);
            return;
        }
        BroadcastEvent event = new BroadcastEvent("onPrefetchData", data.toString());
        event.setUiData(Collections.singletonMap("pageId", String.valueOf(pageId)));
        dispatcher.dispatch(event);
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
