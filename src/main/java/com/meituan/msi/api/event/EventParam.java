package com.meituan.msi.api.event;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * The event a page publishes or subscribes to: its name and scope (empty is the default scope),
 * the data it carries and whether the other processes of the app get it too (publish only).
 */
@MsiSupport
public class EventParam {
    public String eventName;
    public String eventScope;
    public JsonObject data;
    public boolean supportMultiProcess;
}
