/*
 * Builds the YodaAction that hands a running verification over to a follow-up request code. It
 * picks the business look, moves the listeners of the old code to the new one, starts the new
 * verification and then fires the callback. The type only appears in the log line.
 */
package com.meituan.android.yoda.action;

import android.app.Activity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.callbacks.ResponseCallback;
import com.meituan.android.yoda.interfaces.EventCallback;
import com.meituan.android.yoda.report.log.YodaLogger;

/**
 * The actions a step takes on a handover. Every type opens the verification of the follow-up
 * request code, whose outcome reaches the listener while the activity is still there.
 */
public final class ActionFactory {

    private ActionFactory() {
    }

    public static YodaAction createAction(final int type) {
        return new YodaAction() {
            @Override
            public void launch(YodaRequestBuilder config, String requestCode, String nextRequestCode, Activity activity,
                               int theme, YodaResponseListener listener, EventCallback callback) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                YodaLogger.log("ActionFactory", "action " + type + ": " + requestCode + " -> " + nextRequestCode, true);
                // A positive theme is written into config itself, since setThemeResId returns the
                // same builder, or into a fresh builder; otherwise config is used as is. When
                // config is null, the look registered earlier stays in effect, because
                // registerBusinessUIConfig sets a static field.
                YodaRequestBuilder look = theme > 0
                        ? (config != null ? config : YodaRequestBuilder.create()).setThemeResId(theme) : config;
                YodaConfirm confirm = YodaConfirm.getInstance(activity, new ResponseCallback(activity, listener));
                if (look != null) {
                    confirm.registerBusinessUIConfig(look);
                }
                YodaRouterTransparentActivity.moveListeners(requestCode, nextRequestCode);
                confirm.startConfirm(nextRequestCode);
                if (callback != null) {
                    callback.onEvent();
                }
            }
        };
    }
}
