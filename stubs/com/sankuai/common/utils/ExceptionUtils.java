package com.sankuai.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Replacement for the common-utils exception helper (outside library).
 */
public class ExceptionUtils {

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
