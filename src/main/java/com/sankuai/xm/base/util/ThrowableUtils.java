package com.sankuai.xm.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into text for logs and error answers.
 */
public class ThrowableUtils {

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
