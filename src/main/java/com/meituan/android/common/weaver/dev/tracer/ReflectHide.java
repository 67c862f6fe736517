/*
 * Calls Reflection.unseal with the static context at most once per process; context must be
 * assigned before the first register call, and a failure is printed and never retried.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.android.common.weaver.dev.tracer.reflection.Reflection;

public class ReflectHide {
    private static boolean registered;
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        try {
            registeredInner();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void registeredInner() {
        Reflection.unseal(context);
    }
}
