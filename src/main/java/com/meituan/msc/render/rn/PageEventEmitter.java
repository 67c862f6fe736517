package com.meituan.msc.render.rn;

import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers the view events of a natively drawn page to the mini-program's JS, the way view MSI
 * events go there: the event's name and data (JSON), addressed by the page's id and the tag of the
 * view as UI data.
 */
public class PageEventEmitter implements RCTEventEmitter {

    private final MSCEngine engine;
    private final int pageId;

    public PageEventEmitter(MSCEngine engine, int pageId) {
        this.engine = engine;
        this.pageId = pageId;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public void receiveEvent(int pageId, int targetTag, String eventName, @Nullable WritableMap event) {
        EventDispatcher dispatcher = engine.eventDispatcher;
        if (dispatcher == null) {
            return;
        }
        BroadcastEvent broadcast = new BroadcastEvent(eventName, event != null ? event.toString() : "{}");
        broadcast.setEventType(EventType.DISPATCH_UI);
        Map<String, String> uiData = new HashMap<>();
        uiData.put("pageId", String.valueOf(pageId));
        uiData.put("viewId", String.valueOf(targetTag));
        broadcast.setUiData(uiData);
        dispatcher.dispatch(broadcast);
    }

    @Override
    public void receiveEvent(int pageId, int targetTag, String eventName, @Nullable WritableMap event, @Nullable View view) {
        receiveEvent(pageId, targetTag, eventName, event);
    }
}
