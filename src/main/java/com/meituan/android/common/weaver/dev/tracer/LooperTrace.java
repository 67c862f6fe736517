/*
 * Times each message that the main thread's Looper dispatches, on Android Q and later, by
 * installing a dynamic proxy as the hidden Looper observer. When dispatch starts, the proxy opens
 * an "ffp.looper" section and returns a MsgObj token that holds the tracer and the start clock
 * readings. The end callback closes that section with a detail string built by message2Str.
 * RxAndroidActionParser unwraps rx.android scheduler callbacks, so the detail names the scheduled
 * action rather than its wrapper.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import rx.functions.Action0;

/**
 * 注入Looper，监控Looper的事务时长
 */
public class LooperTrace {

    private static volatile LooperTrace sTrace;
    private boolean mRegistered;

    public static LooperTrace getInstance() {
        if (sTrace == null) {
            synchronized (LooperTrace.class) {
                if (sTrace == null) {
                    sTrace = new LooperTrace();
                }
            }
        }
        return sTrace;
    }

    private LooperTrace() {
    }

    public synchronized void register() {
        // The flag is set before the SDK check, so on a release below Q the first call marks the
        // instance registered and every later call does nothing.
        if (this.mRegistered) return;
        this.mRegistered = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        ReflectHide.register();
        ChoreographerTrace.register();
        try {
            registerInner();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void registerInner() throws Throwable {
        Class<?> observerClass = Class.forName("android.os.Looper$Observer");
        ClassLoader classLoader = getClass().getClassLoader();
        Object observer = Proxy.newProxyInstance(classLoader, new Class[]{observerClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Dispatches on other threads, or while no tracer is set, return a null token; the
                // closing branch skips null tokens, so no unmatched endSection is issued.
                if (!Looper.getMainLooper().isCurrentThread()) return null;
                ITracer tracer = Weaver.sTracer;
                if (tracer == null) return null;
                if ("messageDispatchStarting".equals(method.getName())) {
                    tracer.beginSection("ffp.looper");
                    ChoreographerTrace.checkCallback();
                    // The closing branch reads this MsgObj back from args[0]. It keeps the tracer
                    // that opened the section, so that same tracer closes it even if
                    // Weaver.sTracer changes in between.
                    return new MsgObj(tracer);
                } else {
                    // Any method name other than messageDispatchStarting lands here and is treated
                    // as an end callback, with the token in args[0] and the Message in args[1].
                    MsgObj obj = (MsgObj) args[0];
                    if (obj != null) {
                        Message msg = (Message) args[1];
                        Map<String, Object> detail = new HashMap<>();
                        detail.put("ffp.msg", message2Str(msg, obj));
                        obj.tracer.endSection(detail);
                    }
                    return null;
                }
            }
        });

        // setObserver is static, hence the null receiver; a failure here propagates to register,
        // which prints it.
        Looper.class.getDeclaredMethod("setObserver", observerClass).invoke(null, observer);
        Log.e("LDK", "hook success");
    }

    private String message2Str(@NonNull Message msg, MsgObj obj) {
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            StringBuilder sb = new StringBuilder();
            // Only dispatches longer than 100 ms get a running ratio, which is thread CPU time
            // over wall time. For example, 50 ms of CPU during a 250 ms dispatch gives 0.2,
            // meaning the thread was off CPU for most of the dispatch.
            if (elapsedRealtime - obj.start > 100) {
                sb.append("running ratio=").append(1d *
                        (SystemClock.currentThreadTimeMillis() - obj.cputStart)
                        / (elapsedRealtime - obj.start)).append(",");
            }
            Runnable runnable = msg.getCallback();
            if (runnable != null) {
                sb.append("callback=").append(RxAndroidActionParser.callbackName(runnable));
            } else {
                sb.append("handler=").append(msg.getTarget().getClass().getName());
            }
            return sb.toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return throwable.getMessage();
        }
    }

    private static class MsgObj {
        private final ITracer tracer;
        private final long start;
        private final long cputStart;

        private MsgObj(ITracer tracer) {
            this.tracer = tracer;
            this.start = SystemClock.elapsedRealtime();
            this.cputStart = SystemClock.currentThreadTimeMillis();
        }
    }

    private static class RxAndroidActionParser {
        static Class<?> scheduledActionClazz;
        static Field action;

        public static String callbackName(@NonNull Object callback) {
            try {
                if (scheduledActionClazz != null && scheduledActionClazz.isInstance(callback)) {
                    return action.get(callback).getClass().getName();
                }
                String callbackName = callback.getClass().getName();
                // The first rx.android.schedulers callback seen is scanned for a field of type
                // Action0, and its class and that field are cached; later instances then unwrap
                // directly through the first branch.
                if (scheduledActionClazz == null && callbackName.startsWith("rx.android.schedulers")) {
                    Class<?> clazz = callback.getClass();
                    for (Field field : clazz.getDeclaredFields()) {
                        if (field.getType() == Action0.class) {
                            field.setAccessible(true);
                            scheduledActionClazz = clazz;
                            action = field;
                            break;
                        }
                    }
                    if (scheduledActionClazz != null && scheduledActionClazz.isInstance(callback)) {
                        return action.get(callback).getClass().getName();
                    } else {
                        return callbackName;
                    }
                } else {
                    return callbackName;
                }
            } catch (Throwable throwable) {
                // After any failure the cache is pinned to ThreadPoolExecutor.class, which is not
                // null, so the discovery branch never runs again and callbacks fall back to their
                // own class name.
                scheduledActionClazz = ThreadPoolExecutor.class;
            }
            return callback.getClass().getName();
        }
    }
}
