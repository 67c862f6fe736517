/*
 * Checks the name of every event passed to either report hook. Names must start with msc. unless
 * they are in a small allow list. A null or failing name builds an AssertionError. The error goes
 * to the current thread's uncaught-exception handler, or is thrown if the thread has none.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.common.report.ReportEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * 确认所有指标遵循 msc.xxx 命名法则
 */
public class ReportEventCheckAop {
    private static final Set<String> allowedEventNames = new HashSet<String>();
    static {
        allowedEventNames.add("FSP");
        allowedEventNames.add("FSP_Start");
    }

    public static void hookReport(ReportEvent reportEvent) {
        validateEventName(reportEvent);
    }

    public static void hookDoReport(ReportEvent reportEvent) {
        validateEventName(reportEvent);
    }

    private static void validateEventName(final ReportEvent reportEvent) {
        if (reportEvent == null) {
            return;
        }

        String eventName = reportEvent.getEventName();
        if (eventName == null || (!eventName.startsWith("msc.") && !allowedEventNames.contains(eventName))) {
            AssertionError assertionError = new AssertionError(String.format("指标\"%s\"的名字必须以\"msc.\"开头，否则无法正常上报", eventName));
            Thread currentThread = Thread.currentThread();
            Thread.UncaughtExceptionHandler exceptionHandler = currentThread.getUncaughtExceptionHandler();
            // When a handler exists, the error is passed to it instead of being thrown from this
            // call.
            if (exceptionHandler == null) {
                throw assertionError;
            }
            exceptionHandler.uncaughtException(currentThread, assertionError);
        }
    }

    public static ReportEvent hookReturnEvent(ReportEvent reportEvent) {
        return reportEvent;
    }
}
