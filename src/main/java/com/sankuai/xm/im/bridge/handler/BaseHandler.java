/*
 * Holds the JSON parameters and result callback shared by bridge handlers, and builds handlers
 * reflectively through create, which sets both fields and, for EventHandler instances, also the
 * publisher and event name before returning. Subclasses report back through sendResult and
 * sendError, both of which do nothing when no callback is set.
 */
package com.sankuai.xm.im.bridge.handler;

import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.bridge.log.BridgeLog;

import org.json.JSONObject;

public abstract class BaseHandler {

    private JSONObject params;
    private ResultPublisher callback;

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public ResultPublisher getCallback() {
        return callback;
    }

    public void setCallback(ResultPublisher callback) {
        this.callback = callback;
    }

    protected void sendResult(JSONObject result) {
        if (getCallback() != null) {
            getCallback().publish(result);
        }
    }

    protected void sendError(int code, String message) {
        if (getCallback() != null) {
            getCallback().publishError(code, message);
        }
    }

    /**
     * Instantiates a handler; returns null if the instance cannot be created.
     */
    public static <T extends BaseHandler> T create(Class<T> clazz, JSONObject params, JsonPublisher publisher, String event, ResultPublisher callback) {
        // newInstance needs an accessible no-argument constructor; any exception from it or from
        // the setters is logged and turned into a null return, so callers must check for null.
        try {
            BaseHandler instance = clazz.newInstance();
            instance.setParams(params);
            instance.setCallback(callback);
            if (instance instanceof EventHandler) {
                ((EventHandler) instance).setPublisher(publisher);
                ((EventHandler) instance).setEvent(event);
            }
            // The unchecked cast matches because the instance was created from clazz itself.
            return (T)instance;
        } catch (Exception e) {
            BridgeLog.logThrowable(e);
            return null;
        }
    }
}
