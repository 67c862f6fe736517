package com.meituan.android.aurora;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * Replacement for the app start library's application holder (outside library): the running
 * process's Application, as the framework's ActivityThread knows it; null before it exists.
 */
public class AuroraApplication {

    public static Application getApplication() {
        try {
            Method currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) currentApplication.invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
