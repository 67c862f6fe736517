package com.sankuai.titans.jsbridges.base.uiextensions;

import com.sankuai.titans.protocol.webcompat.elements.ElementWidget;
import com.sankuai.titans.protocol.webcompat.jshost.UiManager;

/**
 * Targets the title bar's RL button. Returns null when there is no ui manager or no title bar.
 */
public class SetRLButtonJsHandler<TitleButtonParam> extends TitleButtonJsHandler {
    @Override
    public ElementWidget getTitleButton() {
        UiManager host = getJsHost().getUiManager();
        if (host != null && host.getTitleBar() != null) {
            return host.getTitleBar().getTitleRLBtn();
        }
        return null;
    }
}
