/*
 * Describes a service. Subclasses must supply a name and description, and every other hook has a
 * default they may override: -1 for minimum version and order, null for web elements, context
 * elements, JS host and JS bridge, false for debug-only, and true for visible and allowed.
 */
package com.sankuai.titans.protocol.services;

import android.content.Context;

import com.sankuai.titans.protocol.webcompat.elements.ContextElements;
import com.sankuai.titans.protocol.webcompat.elements.WebElements;
import com.sankuai.titans.protocol.webcompat.jshost.JsBridge;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

public abstract class ServiceDescriptor {

    public abstract String getName();

    public int getMinVersion(Context context) {
        return -1;
    }

    public abstract String getDescription();

    public WebElements getWebElements() {
        return null;
    }

    public ContextElements createElements(Context context) {
        return null;
    }

    public JsHost getJsHost() {
        return null;
    }

    public JsBridge getJsBridge(){
        return null;
    }

    public boolean isDebugOnly() {
        return false;
    }

    public int getOrder() {
        return -1;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isAllowed() {
        return true;
    }
}
