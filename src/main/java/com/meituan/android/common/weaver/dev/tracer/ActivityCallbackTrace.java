/*
 * Traces activity lifecycle callbacks by registering one instance with the application. Each
 * pre-callback for create, start and resume opens a section on the current tracer, and the
 * matching post-callback closes it. All other callbacks do nothing. The platform only calls the
 * pre and post callbacks on API 29 and later.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

/**
 * Traces each activity lifecycle callback as a section "ffp.activity.<callback>:<activity>" that
 * opens before the callback runs and closes after it (the pre/post callbacks of API 29).
 */
public class ActivityCallbackTrace implements Application.ActivityLifecycleCallbacks {

    /**
     * This must be set before register is called. Any context of the app works, because register
     * uses its application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Stops a second instance from being registered, which would open every section twice.
     */
    private static boolean registered;

    /**
     * Synchronized so that concurrent callers register only once. It returns without setting
     * registered when the context is missing or is not an Application, so a later call can still
     * succeed.
     */
    public static synchronized void register() {
        if (registered || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) app).registerActivityLifecycleCallbacks(new ActivityCallbackTrace());
    }

    /**
     * Reads sTracer once into a local, so a tracer cleared by another thread after the check is
     * never called. Example name: "ffp.activity.onCreate:com.example.MainActivity".
     */
    private static void begin(String callback, Activity activity) {
        ITracer tracer = Weaver.sTracer;
        if (tracer != null) {
            tracer.beginSection("ffp.activity." + callback + ":" + activity.getClass().getName());
        }
    }

    private static void end() {
        ITracer tracer = Weaver.sTracer;
        if (tracer != null) {
            tracer.endSection();
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        begin("onCreate", activity);
    }

    /**
     * Left empty: the pre and post callbacks around it already open and close the section.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        end();
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        begin("onStart", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
        end();
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
        begin("onResume", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
        end();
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
    }
}
