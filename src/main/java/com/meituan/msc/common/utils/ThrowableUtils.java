package com.meituan.msc.common.utils;

import android.text.TextUtils;

import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Extracts error codes, readable detail and stack traces from throwables, and finds or creates the
 * AttachmentInfo for a throwable.
 */
public final class ThrowableUtils {

    public static int getErrorCode(Throwable throwable) {
        // Any throwable that is not an AttachmentInfo yields -1.
        return throwable instanceof AttachmentInfo ? ((AttachmentInfo) throwable).getErrorCode() : -1;
    }

    public static String getErrorDetail(Throwable throwable) {
        if (throwable != null) {
            if (throwable.getCause() != null) {
                String message = throwable.getCause().getMessage();
                if (!TextUtils.isEmpty(message)) {
                    // Uses the cause's message when it is non-empty, but always prints the outer
                    // throwable's stack trace.
                    return "message :" + message + '\n' + "stackTrace :" + MSCLogger.getStackTraceString(throwable);
                }
            }
            // A null message prints as "null"; a null throwable gives an empty string.
            return "message :" + throwable.getMessage() + '\n' + "stackTrace :" + MSCLogger.getStackTraceString(throwable);
        }
        return "";
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Returns the first AttachmentInfo found walking down the cause chain from e; if there is
     * none, it wraps the original e, not its root cause.
     */
    public static AttachmentInfo toMSCException(Throwable e) {
        if (e instanceof AttachmentInfo) {
            return (AttachmentInfo) e;
        }
        Throwable throwable = e;
        while (throwable != null) {
            if (throwable instanceof AttachmentInfo) {
                return (AttachmentInfo) throwable;
            }
            throwable = throwable.getCause();
        }
        return new AttachmentInfo(e);
    }

}
