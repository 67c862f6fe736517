package com.meituan.android.common.weaver.dev.tracer.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restriction (API 28+) for this process, so the tracers can reach the
 * framework's hidden members. The exemption is set through reflection on reflection, which the
 * restriction does not check.
 */
public class Reflection {

    /**
     * @return 0 when the restriction is lifted or does not exist, -1 on failure
     */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> runtimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(runtimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(runtimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
