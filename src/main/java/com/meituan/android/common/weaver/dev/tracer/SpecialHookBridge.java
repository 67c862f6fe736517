/*
 * Static callbacks that turn hooked method arguments into tracer events, each reading fixed
 * positions of its args array.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.support.annotation.Keep;

import com.meituan.android.common.weaver.interfaces.Weaver;

@Keep
public class SpecialHookBridge {
    public static void onWMRecordLaunchStep(Object[] args) {
        String step = (String) args[0];
        String actName = (String) args[2];
        int len = 40;
        // The step text drops its first 40 characters before being joined to the activity name.
        Weaver.getTracer().traceInstant("ffp.hook." + actName + "-" + step.substring(len));
        System.out.println("FFP: Hook record Launch Step: " + actName);
    }

    public static void onRequestStart(Object[] args) {
        String url = (String) args[2];
        int len = 60;

       if (url != null  && url.length() > len) {
           url =  url.substring(0, len);
        }
        // Opens a section named by the URL, cut to 60 characters; onRequestEnd closes the
        // innermost section, so starts and ends must pair.
        Weaver.getTracer().beginSection("ffp.net:" + url);
    }

    public static void onRequestEnd(Object[] args) {
        Weaver.getTracer().endSection();
    }

    public static void onRecordStep(Object[] args) {
        Object step = args[2];
        String trace = "ffp.metrics." + step + "@" + System.identityHashCode(args[1]);
        Weaver.getTracer().traceInstant(trace);
    }
}
