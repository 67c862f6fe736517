/*
 * Holds one cascade result dispatched through dispatchWxsPayload: the root tag, the node tag, the
 * node's view class in the third field, and the properties, or null when they were already
 * applied.
 */
package com.meituan.msc.uimanager.wxs;

import com.meituan.msc.jse.bridge.ReadableMap;

public class WxsEventPayload {
    public int ownerViewId;
    public int viewId;
    public String eventName;
    public ReadableMap payload;

    public WxsEventPayload(int ownerViewId, int viewId, String eventName, ReadableMap payload) {
        this.ownerViewId = ownerViewId;
        this.viewId = viewId;
        this.eventName = eventName;
        this.payload = payload;
    }
}
