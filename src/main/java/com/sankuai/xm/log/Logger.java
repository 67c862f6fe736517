package com.sankuai.xm.log;

/**
 * The IM SDK's plain log: a message of a tag, formatted with its arguments, into the SDK log.
 */
public class Logger {

    public static void log(String tag, String format, Object... args) {
        XMLog.info(tag, format, args);
    }
}
