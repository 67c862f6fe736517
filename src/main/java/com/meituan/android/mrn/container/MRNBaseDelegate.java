/*
 * Keeps the last Promise or ServiceCallback registered for each Activity and hands that callback
 * the result code, request code and result data when the delegate's activity receives a result.
 * Callbacks live in a static WeakHashMap keyed by Activity. The first registration attaches an
 * application lifecycle listener that drops an activity's entry when the activity is destroyed.
 * Each instance holds its activity weakly, and onActivityResult finds the callback through that
 * activity, so setActivity must be called before results arrive.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.services.ServiceCallbacks;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class MRNBaseDelegate {
    //纪录所有调用的回调对象，以Activity弱引用为键
    private static WeakHashMap<Activity, Object> activityCallbacks;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set once the listener is attached to the Application, so later registrations don't attach it
     * again.
     */
    private static boolean callbacksRegistered;
    protected WeakReference<Activity> activityRef;

    @Deprecated
    private static void initCallbackMap() {
        activityCallbacks = new WeakHashMap<>();
    }

    static {
        initCallbackMap();
        initLifecycleCallbacks();
    }

    @Deprecated
    public static void addPromiseCallback(Activity activity, Promise promise) {
        registerCallback(activity, promise);
    }

    @Deprecated
    public static void addServiceCallback(Activity activity, ServiceCallbacks.ServiceCallback serviceCallback) {
        registerCallback(activity, serviceCallback);
    }

    @Deprecated
    private static void registerCallback(Activity activity, Object callback) {
        // A null activity or callback is ignored silently; the map and listener are recreated
        // lazily if either is null.
        if (activity != null && callback != null) {
            if (activityCallbacks == null) {
                initCallbackMap();
            }
            if (lifecycleCallbacks == null) {
                initLifecycleCallbacks();
            }
            if (!callbacksRegistered) {
                // Uses the first registering activity's Application, so the listener then sees
                // every activity of the app.
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                callbacksRegistered = true;
            }
            activityCallbacks.put(activity, callback);
        }
    }

    @Deprecated
    private static void initLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy releases a finished activity's callback before garbage
                // collection would clear the weak key.
                if (activity != null && activityCallbacks != null && activityCallbacks.containsKey(activity)) {
                    activityCallbacks.remove(activity);
                }
            }
        };
    }

    @Deprecated
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Activity activity = getActivity();
            if (activity != null && activityCallbacks != null && activityCallbacks.containsKey(activity)) {
                Object callbackObj = activityCallbacks.get(activity);
                if (callbackObj instanceof Promise) {//Promise类型
                    WritableMap response = Arguments.createMap();
                    if (data != null) {
                        // A non-empty resultData string extra wins; otherwise the whole extras
                        // Bundle becomes a nested map, and with no Intent at all resultData is
                        // left out.
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            response.putString("resultData", data.getStringExtra("resultData"));
                        } else if (data.getExtras() != null) {
                            response.putMap("resultData", Arguments.fromBundle(data.getExtras()));
                        }
                    }

                    // Only resultData can be set at this point, so both codes are added. For
                    // example, string extra "ok", resultCode -1 and requestCode 5 resolve to
                    // {resultData:"ok", resultCode:-1, requestCode:5}.
                    if (!response.hasKey("resultCode")) {
                        response.putInt("resultCode", resultCode);
                    }

                    if (!response.hasKey("requestCode")) {
                        response.putInt("requestCode", requestCode);
                    }
                    ((Promise) callbackObj).resolve(response);
                } else if (callbackObj instanceof ServiceCallbacks.ServiceCallback) {
                    JSONObject response = new JSONObject();
                    if (data != null) {
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            response.put("resultData", data.getStringExtra("resultData"));
                        } else if (data.getExtras() != null) {
                            // The JSON path has no nested form, so the extras go in as the
                            // Bundle's toString text.
                            response.put("resultData", data.getExtras().toString());
                        }
                    }

                    if (!response.has("resultCode")) {
                        response.put("resultCode", resultCode);
                    }

                    if (!response.has("requestCode")) {
                        response.put("requestCode", requestCode);
                    }
                    ServiceCallbacks.ServiceCallback callback = ((ServiceCallbacks.ServiceCallback) callbackObj);
                    // With no JS callback set, the result is dropped without error.
                    if (callback.callback != null) {
                        callback.callback.invoke(callback.callbackId, response.toString());
                    }
                }

            }
        } catch (Throwable e) {
            // Any failure, including a JSONException from put, is logged and not rethrown, so the
            // host activity's result handling carries on.
            com.facebook.common.logging.FLog.e("MRNBaseDelegate", null, e);
        }
    }

    public void setActivity(Activity activity) {
        // Held weakly so the delegate doesn't keep a finished activity alive; getActivity returns
        // null once the activity is collected or if none was ever set.
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }


}
