/*
 * Forwards the resume and pause of one KNB page's activity to that page as appear and disappear
 * events. attach stores the callback and registers this object with the Application, which reports
 * lifecycle changes of every activity in the app. detach unregisters it and drops the callback.
 * Each resume or pause goes through send, which reports only when the callback is a BaseJsHandler
 * whose jsHost().h() is the same object as the activity the event came from.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a KNB page when its activity appears and disappears.
 */
public class KnbLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private c_2<e> callback;

    public KnbLifecycleHandler(Context context) {
        // A null context leaves application null; attach and detach then only store or clear the
        // callback and register nothing.
        this.application = context == null ? null : (Application) context.getApplicationContext();
    }

    public void attach(c_2<e> callback) {
        this.callback = callback;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void detach() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        callback = null;
    }

    private void send(Activity activity, String event) {
        if (callback == null || !(callback instanceof BaseJsHandler)) {
            return;
        }
        BaseJsHandler handler = (BaseJsHandler) callback;
        // The lifecycle callbacks fire for all of the app's activities, so this identity check
        // keeps other screens' events away from the page.
        if (handler.jsHost() == null || handler.jsHost().h() != activity) {
            return;
        }
        JSONObject json = new JSONObject();
        // put with a literal key and a string value does not throw here; the empty catch only
        // satisfies the checked JSONException.
        try {
            json.put("event", event);
        } catch (JSONException ignored) {
        }
        callback.successCallback(new e(json));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        send(activity, "appear");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        send(activity, "disappear");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
