package com.sankuai.meituan.retrofit2;

/**
 * Where the fork's components write their log lines.
 */
public final class RetrofitLog {
    private static volatile Logger logger;

    private RetrofitLog() {
    }

    public static void setLogger(Logger value) {
        logger = value;
    }

    public static void log(String message) {
        Logger current = logger;
        if (current != null) {
            current.log(message);
        }
    }

    public interface Logger {
        void log(String message);
    }
}
