/*
 * Static shortcut that forwards every call to the AsyncLogger singleton.
 */
package com.meituan.ssologin.utils.log;

public class Log2 {


    public static AsyncLogger impl =AsyncLogger.getInstance();

    public static void log(Object obj, String msg, Object... args) {
        impl.log(obj, msg, args);
    }


}
