/*
 * Bridges Java and the native monitor library. loadNativeLibrary decides whether a library is
 * loaded. The private getJavaStack is kept for native callers and returns a stub holding a
 * filtered stack string. The native methods expose IO hook setup, IO configuration and IO
 * statistics queries.
 */
package com.meituan.miscmonitor.monitor;

import android.support.annotation.Keep;

import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.miscmonitor.support.StackTraceBuilder;
import com.meituan.miscmonitor.protocol.IOGroupByPath;
import com.meituan.miscmonitor.protocol.IOMeta;

import java.util.ArrayList;

public class NativeHelper {
    public static boolean loadNativeLibrary(EventPayload event, String soName) {
        // A null payload means nothing is loaded. With no filter the library is loaded directly.
        // With a filter, the filter's accept result is returned and System.loadLibrary is not
        // called here. Any Throwable, such as UnsatisfiedLinkError, yields false.
        if (event == null) {
            return false;
        }
        try {
            if (event.getFilter() == null) {
                System.loadLibrary(soName);
                return true;
            }
            return event.getFilter().accept(soName);
        } catch (Throwable e) {
            return false;
        }
    }

    // Kept for native code, which reads the filtered Java stack from the returned stub
    @Keep
    private static JavaStackStub getJavaStack() {
        try {
            return new JavaStackStub();
        } catch (Throwable e) {
            // A failure while building the stub is logged, and null is handed back to the native
            // caller instead.
            XLog.e("Metrics.Monitor", "getJavaStack", e);
            return null;
        }
    }

    @Keep
    private static final class JavaStackStub {
        /**
         * Built once at construction from a fresh Throwable, so the trace starts inside this stub
         * and getJavaStack. The first filter drops android.os, java.lang, com.meituan.iomonitor and com.meituan.miscmonitor
         * frames, and the second drops non-meituan frames. Each keeps at least 10 frames when more
         * exist.
         */
        private final String stack = new StackTraceBuilder()
                .setThrowable(new Throwable())
                .setMaxDepth(10)
                .filter(new StackTraceBuilder.StackTraceFilter() {
                    @Override
                    public boolean accept(StackTraceElement element) {
                        if (element == null) {
                            return false;
                        }

                        String className = element.getClassName();
                        // These are substring matches, so a class name containing any of these
                        // fragments anywhere is dropped.
                        return !className.contains("android.os")
                                && !className.contains("java.lang")
                                && !className.contains("com.meituan.iomonitor")
                                && !className.contains("com.meituan.miscmonitor");
                    }
                })
                .filter(new StackTraceBuilder.StackTraceFilter() {
                    @Override
                    public boolean accept(StackTraceElement element) {
                        // This pass runs on the array left by the first pass. If that pass already
                        // left 10 or fewer frames, this one returns without filtering anything.
                        if (element == null || !element.getClassName().contains("meituan")) {
                            return false;
                        }
                        return true;
                    }
                })
                .render();
    }

    private static native boolean doIOHook();

    private static native void nativeSetIOConfig(long duration, long size, String[] excludeList);
    public static native ArrayList<IOMeta> getLongestOpened(int maxSize);

    public static native ArrayList<IOGroupByPath> getMaxTimesOpened(int maxSize);
}
