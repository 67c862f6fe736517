package com.meituan.msc.modules.api.msi;

import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.MsiEventListener;

import java.util.Map;

/**
 * Where the MSI events of an engine's APIs go: the container handles those it answers itself
 * (a jump to a link, a change of the user's sign-in), an event addressed to an element of a natively
 * drawn page that hears MSI events itself (a picker) goes to that element, and the rest reach the
 * mini-program's JS.
 */
public class MscEventDispatcher implements EventDispatcher {

    private final MSCEngine engine;
    private final MscEventHandler handler;

    public MscEventDispatcher(ApiPortal portal, MSCEngine engine) {
        this.engine = engine;
        this.handler = new MscEventHandler(portal, engine);
    }

    @Override
    public void dispatch(BroadcastEvent event) {
        String msg = event.getData() != null ? String.valueOf(event.getData()) : null;
        if (handler.handleEvent(event.getName(), msg) || handler.handleHostEvent(event.getName(), msg)) {
            return;
        }
        MsiEventListener element = findElement(event.getUiData());
        if (element != null) {
            element.onBroadcastEvent(EventType.DISPATCH_UI, event.getName(), msg, event);
            return;
        }
        EventDispatcher dispatcher = engine.eventDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(event);
        }
    }

    /**
     * The view of a natively drawn page named by an event's UI data (pageId, viewId), when it
     * hears MSI events; it sends the event on to the page as its own UI event.
     */
    @Nullable
    private MsiEventListener findElement(@Nullable Map<String, String> uiData) {
        try {
            IPage page = uiData != null ? engine.getPageManager().getPage(Integer.parseInt(uiData.get("pageId"))) : null;
            if (page == null || !(page.getRenderer() instanceof UIManagerHolder)) {
                return null;
            }
            View view = ((UIManagerHolder) page.getRenderer()).getUIManagerModule().getUIImplementation()
                    .resolveViewByTag(Integer.parseInt(uiData.get("viewId")));
            return view instanceof MsiEventListener ? (MsiEventListener) view : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
