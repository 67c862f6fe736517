/*
 * Process-wide logger that filters messages by level, tags them by caller and writes them through
 * a LoganWriter on a cached background pool. log formats and tags on the calling thread, and
 * postLog queues the write. logRaw and the queued writes both lock on the LoggerImpl class, so
 * their writes don't interleave. Failures are caught and printed rather than thrown.
 */
package com.meituan.ssologin.util.log;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public class LoggerImpl {
    ExecutorService executor;
    /**
     * Although static, this field is assigned in the private constructor, so it is set once
     * getInstance first builds the instance.
     */
    private static LoganWriter loganWriter;
    /**
     * Minimum priority that gets written; with 1, every level from LEVEL_V (1) to LEVEL_E (5)
     * passes.
     */
    private static int logLevel = 1;

    public static LoggerImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static LoggerImpl INSTANCE = new LoggerImpl();
    }

    private LoggerImpl() {
        loganWriter = new LoganWriter();
        executor = Jarvis.newCachedThreadPool("sso-log");
    }

    /**
     * Anything thrown while formatting or tagging is printed instead of reaching the caller.
     */
    public void log(Object src, String msg, Object... format_msg) {
        try {
            logInternal(src, msg, format_msg);
        } catch (Throwable th) {
            System.out.println(th.toString());
        }
    }

    public void logRaw(String raws) {
        if (raws == null) {
            return;
        }

        try {
            synchronized (LoggerImpl.class) {
                loganWriter.writeRaw(raws);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private void logInternal(Object src, String msg, Object... format_msg) {
        try {
            // Without arguments, msg is used verbatim, so a '%' in it is not treated as a format
            // specifier.
            if (format_msg != null && format_msg.length > 0) {
                msg = String.format(msg, format_msg);
            }
            String tag = getTag(src);

            // level 3 is LEVEL_I
            logAt(3, tag, msg);

        } catch (Throwable th) {
            System.out.println(th.toString());
        }

    }

    /**
     * A String source is itself the tag; any other object uses its class's simple name. A null src
     * throws here, and the catch in logInternal then drops the message.
     */
    private String getTag(Object src) {
        if (src instanceof String) {
            return (String) src;
        }
        return src.getClass().getSimpleName();
    }

    private void logAt(int priority, String tag, String msg) {
        // Messages below logLevel are dropped before any work; for example, priority 3 passes
        // under the default level 1.
        if (logLevel > priority) {
            return;
        }
        // The thread name and priority are captured now, on the caller's thread, because the write
        // later runs on a pool thread.
        String threadInfo = "" + Thread.currentThread().getName() + "/" + Thread.currentThread().getPriority() + " " + tag;


        if (loganWriter != null) {
            postLog(priority, msg, threadInfo);
        }

    }

    private void postLog(final int level, final String msg, final String threadInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (LoggerImpl.class) {
                        // The level is checked again under the lock at write time.
                        if (logLevel > level) {
                            return;
                        }

                        String levelName = levelName(level);
                        if (loganWriter != null) {
                            loganWriter.writeLog(levelName, threadInfo, msg);
                        }
                    }

                } catch (Exception e) {
                    System.out.println(e.toString());
                }

            }
        });
    }

    /**
     * Maps 1 to 5 onto level names; any other value gives an empty string.
     */
    private String levelName(int level) {
        switch (level) {
            case 1:
                return "LEVEL_V";
            case 2:
                return "LEVEL_D";
            case 3:
                return "LEVEL_I";
            case 4:
                return "LEVEL_W";
            case 5:
                return "LEVEL_E";
        }
        return "";
    }
}
