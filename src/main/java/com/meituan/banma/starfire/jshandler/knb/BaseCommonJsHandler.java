/*
 * Base class for KNB JS handlers. It wraps execute() so that any exception becomes a js error
 * callback with code -100 and is logged. It forwards only the first activity result to
 * onActivityResultCallOnce. Subclasses read their arguments from the "params" object of the bridge
 * arguments.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.content.Intent;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.base.common.log.Logger;

import org.json.JSONObject;

public abstract class BaseCommonJsHandler extends BaseJsHandler {
    public static final String TAG = "BaseCommonJsHandler";
    /**
     * Set after the first forwarded result and never reset, so one handler instance passes on at
     * most one result.
     */
    protected boolean hasCallOnActivityResult = false;

    abstract void execute();

    JSONObject getParamJSONObject() {
        // optJSONObject returns null when "params" is absent or not an object, so callers must
        // check for null.
        return this.mJsBean.argsJson.optJSONObject("params");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // only the first activity result is passed on
        if (!this.hasCallOnActivityResult) {
            onActivityResultCallOnce(requestCode, resultCode, intent);
            this.hasCallOnActivityResult = true;
        }
    }

    @Override
    public final void exec() {
        try {
            execute();
        } catch (Exception e) {
            jsCallbackError(-100, "发生错误");
            Logger.logThrowable(TAG, e);
        }
    }

    /**
     * By default this only calls the base onActivityResult again; subclasses override it to route
     * the result to their own picker.
     */
    protected void onActivityResultCallOnce(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
