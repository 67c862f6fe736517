/*
 * Keeps a static Context for the dev tools. Callers can set it explicitly. If none was set, the
 * first getContext call falls back to reading the initial Application from the framework's
 * ActivityThread by reflection and caches the result.
 */
package com.meituan.msc.dev.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void setContext(Context c) {
        // A null argument clears the stored context.
        if (c == null) {
            context = c;
        } else {
            // The application context is stored in preference to the argument, so a passed
            // Activity is not held statically; the argument itself is kept only if it has no
            // application context.
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        // The check is repeated under the class lock so that concurrent first callers do not each
        // run the reflective lookup. A null result leaves the field null, so the next call tries
        // again.
        if (context == null) {
            synchronized (AppContextHolder.class) {
                if (context == null) {
                    context = tryGetApplicationContextByReflect();
                }
            }
        }
        return context;
    }

    public static Application tryGetApplicationContextByReflect() {
        // 通过反射获取ApplicationContext
        try {
            // Any failure along this chain, such as a missing class, method or field, is caught
            // and logged, and the method returns null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);

            Field mInitialApplicationField = activityThreadClass.getDeclaredField("mInitialApplication");
            mInitialApplicationField.setAccessible(true);
            return (Application) mInitialApplicationField.get(activityThread);
        } catch (Throwable e) {
            MSCLogger.logThrowable("DebugIntentHandler", e, "Fail to tryGetApplicationContextByReflect");
        }
        return null;
    }
}
