/*
 * Holds one API call to be dispatched: its name, scope, arguments and callback id, plus a Gson
 * JsonObject of inner arguments that starts empty and can be swapped via setInnerArgs.
 */
package com.meituan.msc.modules.engine.dataprefetch.msi;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class MSIApiRequest {
    String name;
    String scope;
    String callbackId;

    Object args;
    JsonObject innerArgs = new JsonObject();

    public static MSIApiRequest create(String name, String scope, Object args) {
        MSIApiRequest request = new MSIApiRequest();
        request.name = name;
        request.scope = scope;
        request.args = args;
        // Every request built through create gets this same fixed callback id.
        request.callbackId = "1000";
        return request;
    }

    public void setInnerArgs(JsonObject innerArgs) {
        this.innerArgs = innerArgs;
    }
}
