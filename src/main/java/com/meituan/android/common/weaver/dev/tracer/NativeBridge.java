/*
 * Java side of the native "ffpdev" library. It loads the library, attaches it as a JVMTI agent,
 * passes it the methods to hook, and provides static callbacks that open and close tracer
 * sections. Setup runs through two steps that are guarded by static flags: init loads the library,
 * and initJVMTI attaches the agent. Both hook methods run these steps before any native
 * registration. openAtrace enables the kernel trace tags in sTraceTag, then copies the resulting
 * tag mask into android.os.Trace.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Trace;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.meituan.android.common.weaver.dev.mapping.HookBean;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.Weaver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Native方法的映射
 */
@Keep
public class NativeBridge {

    private static boolean isJVMAttached, isInited;
    public static boolean isTraceOpened;

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void initJVMTI(Context context) {
        if (isJVMAttached) return;
        // isJVMAttached is set before the attach. A failed attach, surfacing as a RuntimeException
        // that wraps the IOException, is therefore not retried by later calls.
        try {
            // attach jvm tool Agent
            isJVMAttached = true;
            // The native openDebug step runs only for apps built without FLAG_DEBUGGABLE, and
            // always before the agent is attached.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                openDebug();
            }
            Debug.attachJvmtiAgent("libffpdev.so", null,
                    NativeBridge.class.getClassLoader());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void init() {
        if (isInited) return;
        // isInited is set only after loadLibrary returns, so a failed load throws and is attempted
        // again on the next call.
        System.loadLibrary("ffpdev");
        isInited = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void hookCommon(@NonNull Context context, @NonNull Map<String, Set<String>> hookInfo) {
        // The library load and agent attach must come first, because registerCommon is a native
        // method of that library.
        init();
        initJVMTI(context);

        Map<String, Set<String>> registerInfo = new HashMap<>();
        for (String clazzName : hookInfo.keySet()) {
            Set<String> methodsName = hookInfo.get(clazzName);
            // Class names are converted to the slash-separated JNI form, e.g.
            // "android.app.Activity" becomes "android/app/Activity"; names without a dot are
            // passed as given, with their method sets unchanged.
            if (clazzName.contains(".")) {
                String clazzJniName = clazzName.replace(".", "/");
                registerInfo.put(clazzJniName, methodsName);
            } else {
                registerInfo.put(clazzName, methodsName);
            }
        }
        registerCommon(registerInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void hookSpecial(@NonNull Context context, HookBean[] hooks) {
        init();
        initJVMTI(context);
        registerHookSpecial(hooks);
    }

    private static native void openDebug();

    public static native void retransformClass(@NonNull Class<?> clazz);

    public static native void retransformPackage(@NonNull String classPath);

    private static native void registerCommon(Map<String, Set<String>> hookMethods);

    private static native void registerHookSpecial(@NonNull HookBean[] hooks);

    public static native void traceEvent(@NonNull TraceEvent event);

    // ---- atrace, 内核开启Trace事件
    public static final long TRACE_TAG_GRAPHICS = (1L << 1);                                // 2
    public static final long TRACE_TAG_INPUT = (1L << 2);                                   // 4
    public static final long TRACE_TAG_VIEW = (1L << 3);                                    // 8
    public static final long TRACE_TAG_WEBVIEW = (1L << 4);                                 // 16
    public static final long TRACE_TAG_WINDOW_MANAGER = (1L << 5);                          // 32
    public static final long TRACE_TAG_ACTIVITY_MANAGER = (1L << 6);                        // 64
    public static final long TRACE_TAG_SYNC_MANAGER = (1L << 7);                            // 128
    public static final long TRACE_TAG_AUDIO = (1L << 8);                                   // 256
    public static final long TRACE_TAG_VIDEO = (1L << 9);                                   // 512
    public static final long TRACE_TAG_CAMERA = (1L << 10);                                 // 1024
    public static final long TRACE_TAG_HAL = (1L << 11);                                    // 2048
    public static final long TRACE_TAG_APP = (1L << 12);                                    // 4096
    public static final long TRACE_TAG_RESOURCES = (1L << 13);                              // 8192
    public static final long TRACE_TAG_DALVIK = (1L << 14);                                 // 16384
    public static final long TRACE_TAG_RS = (1L << 15);                                     // 32768
    public static final long TRACE_TAG_BIONIC = (1L << 16);                                 // 65536
    public static final long TRACE_TAG_POWER = (1L << 17);                                  // 131072
    public static final long TRACE_TAG_PACKAGE_MANAGER = (1L << 18);                        // 262144
    public static final long TRACE_TAG_SYSTEM_SERVER = (1L << 19);                          // 524288
    public static final long TRACE_TAG_DATABASE = (1L << 20);                               // 1048576
    public static final long TRACE_TAG_NETWORK = (1L << 21);                                // 2097152
    public static final long TRACE_TAG_ADB = (1L << 22);                                    // 4194304
    public static final long TRACE_TAG_VIBRATOR = (1L << 23);                               // 8388608
    public static final long TRACE_TAG_AIDL = (1L << 24);                                   // 16777216
    public static final long TRACE_TAG_NNAPI = (1L << 25);                                  // 33554432
    public static final long TRACE_TAG_RRO = (1L << 26);                                    // 67108864
    // 可以再继续打开atrace中的事件
    public static long sTraceTag = TRACE_TAG_APP // 4096
            | TRACE_TAG_ACTIVITY_MANAGER // 64
            | TRACE_TAG_VIEW; // 4096 + 64 + 8

    @SuppressLint("DiscouragedPrivateApi")
    public static void openAtrace() {
        init();
        if (isTraceOpened) return;
        // isTraceOpened is set before openTrace, so tags are applied at most once per process,
        // even when openTrace returns false.
        isTraceOpened = true;
        // sTraceTag defaults to 4168 (the APP, ACTIVITY_MANAGER and VIEW bits). It is public and
        // mutable, but a change has effect only if made before the first openAtrace call.
        boolean stat = openTrace(sTraceTag);
        // ReflectHide.register runs before the reflective access below to non-public members of
        // android.os.Trace.
        ReflectHide.register();
        Logger.getLogger().d("openATrace=", stat);

        try {
            Method nativeGetEnabledTags = Trace.class.getDeclaredMethod("nativeGetEnabledTags");
            Field sEnabledTagsField = Trace.class.getDeclaredField("sEnabledTags");
            sEnabledTagsField.setAccessible(true);
            nativeGetEnabledTags.setAccessible(true);
            // The mask reported by nativeGetEnabledTags is copied into Trace.sEnabledTags, so that
            // field matches the tags set by openTrace. The set is the last step, so any reflection
            // failure is printed and leaves the field unchanged.
            long value = (long) nativeGetEnabledTags.invoke(null);
            System.out.println("LDK: tags value=" + value);
            sEnabledTagsField.set(null, value);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static native boolean openTrace(long tagValue);

    public static native void startReadingTracing(@NonNull TraceListener listener);

    @Keep
    interface TraceListener {
        boolean onReadingEvent(TraceEvent[] events);

        void onBufferFill();

        int status();
    }
    // ---- atrace

    public static void onMethodEntry(String methodName) {
        // onMethodEntry opens a section named methodName on the current tracer, and onMethodExit
        // closes the innermost one, so calls must come in matching pairs.
        Weaver.getTracer().beginSection(methodName);
    }

    public static void onMethodExit() {
        Weaver.getTracer().endSection();
    }

    public static String getClassName(Class<?> clazz) {
        // Returns the JNI-style name, e.g. java.lang.String becomes java/lang/String; nested
        // classes keep their $ separator.
        return clazz.getName().replace(".", "/");
    }

}
