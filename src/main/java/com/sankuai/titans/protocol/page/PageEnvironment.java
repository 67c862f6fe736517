/*
 * Gives page code its Android Context, page state, JS bridge, services and settings through one
 * interface, so callers need only this object.
 */
package com.sankuai.titans.protocol.page;

import android.content.Context;

import com.sankuai.titans.protocol.core.PageState;
import com.sankuai.titans.protocol.jsbridge.JsBridgeManager;
import com.sankuai.titans.protocol.services.ServiceManager;

public interface PageEnvironment {

    Context getContext();

    PageState getPageState();

    JsBridgeManager getJsBridge();

    ServiceManager getServices();

    PageSettings getSettings();
}
