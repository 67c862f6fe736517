package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.utils.MRNContainerHolder;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.bean.MrnPageInfoBean;
import com.meituan.banma.csi.service.basic.IContainer;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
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
     * The MRN page in front (its bundle, component and the bundle version it runs), or null.
     */
    @Override
    public MrnPageInfoBean getCurMrnPageInfo() {
        MRNContainerImpl front = MRNContainerHolder.getFront();
        return front == null ? null : new MrnPageInfoBean(front.getBundleName(), front.getComponentName(), front.getMRNInstance().bundle.version);
    }

    /**
     * The progress dialog of the app's page in front; other pages have none.
     */
    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        Activity activity = CsiActivities.getAvailableActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog(message, cancelable);
        }
    }

    @Override
    public void dismissProgressDialog() {
        Activity activity = CsiActivities.getAvailableActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * Native-only; what it publishes to is not in the tree.
     */
    @Override
    public void publishToJsHost(String jsApiName) {
        throw new UnsupportedOperationException();
    }
}
