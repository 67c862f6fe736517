package com.meituan.banma.starfire.csi;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.csi.bean.MrnPageInfoBean;
import com.meituan.banma.csi.service.basic.IContainer;
import com.meituan.msi.MsiEvents;

/**
 * IContainer: CSI events go to the pages through the app's page event bus (MsiEvents, scope
 * "banma", as the IM module tells pages its events); a page subscribes to the event's name. Data
 * that is a JSON object is the event's body, other data is carried under "data".
 */
public class ContainerImpl implements IContainer {
    private static final String EVENT_SCOPE = "banma";

    @Override
    public void postEvent(String action, String info) {
        JsonObject body = null;
        if (!TextUtils.isEmpty(info)) {
            JsonElement element;
            try {
                element = new JsonParser().parse(info);
            } catch (RuntimeException e) {
                element = null;
            }
            if (element != null && element.isJsonObject()) {
                body = element.getAsJsonObject();
            } else {
                body = new JsonObject();
                body.addProperty("data", info);
            }
        }
        MsiEvents.publish(action, EVENT_SCOPE, body);
    }

    /**
     * Native-only members nothing in the app calls; what they show is not in the tree.
     */
    @Override
    public MrnPageInfoBean getCurMrnPageInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dismissProgressDialog() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void publishToJsHost(String jsApiName) {
        throw new UnsupportedOperationException();
    }
}
