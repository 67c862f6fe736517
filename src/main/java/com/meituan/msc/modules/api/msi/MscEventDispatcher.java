package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

/**
 * Where the MSI events of an engine's APIs go: the container handles those it answers itself
 * (a jump to a link, a change of the user's sign-in) and the rest reach the mini-program's JS.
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
        EventDispatcher dispatcher = engine.eventDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(event);
        }
    }
}
