/*
 * Runs a lazily created singleton logger that formats messages on the caller's thread and writes
 * them on a pooled background thread through FileLogWriter. log formats the message and tags it
 * with a source name and the calling thread. It then filters by the static minimum level before
 * queuing the write. Background tasks take the class lock so writes happen one at a time, and
 * every failure is printed instead of thrown.
 */
package com.meituan.ssologin.utils.log;

import java.util.concurrent.ExecutorService;

// 底层依赖 NetworkLog 进行日志上报
public class AsyncLogger {
    // 最低记录级别，1 对应 LEVEL_V
    private static int level = 1;

    private static FileLogWriter writer;

    private  static  class  InstanceHolder {
       /**
        * Created on the first getInstance call; the constructor also sets the static writer and
        * the thread pool.
        */
       private static AsyncLogger INSTANCE  = new AsyncLogger();
    }
    private AsyncLogger() {
        writer = new FileLogWriter();
        executor = com.sankuai.android.jarvis.Jarvis.newCachedThreadPool("sso-log");
    }

    public static AsyncLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ExecutorService executor;

    // 将级别转换为名称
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
            default:
                return "";
        }
    }

    // 获取TAG
    private String tagOf(Object source) {
        if (!(source instanceof String)) {
            // Non-string sources are tagged by their class simple name. A null source throws here,
            // and formatAndLog catches and prints it.
            return source.getClass().getSimpleName();
        } else {
            return (String) source;
        }
    }

    private void writeLog(int priority, String tag, String msg) {
        // 记录小于配置的级别则忽略
        if (level > priority) {
            return;
        }
        // Thread name and priority are captured here, before the hand-off, so they describe the
        // caller rather than a pool thread.
        final String m = Thread.currentThread().getName() + "/" + Thread.currentThread().getPriority() + " " + tag;
        // 写入器存在时交给线程池异步写入
        if (writer != null) {
            postToWriter(priority, msg, m);
        }
    }


    // 记录日志
    private void postToWriter(final int priority, final String msg, final String m) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The class-wide lock lets only one queued task check the level and write at a
                    // time.
                    synchronized (AsyncLogger.class) {
                        if (level <= priority) {
                            String name = levelName(priority);
                            if (writer != null) {
                                writer.writeLine(name, m, msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });
    }


    // 格式化消息并按 LEVEL_I 级别记录
    private void formatAndLog(Object source, String msg, Object... args) {
        try {
            String logMessage = msg;
            // String.format runs only when arguments are given, so a message containing % and no
            // args is logged unchanged.
            if (args != null && args.length > 0) {
                logMessage = String.format(msg, args);
            }
            // Every message from log goes out at priority 3 (LEVEL_I), which passes the default
            // minimum of 1.
            writeLog(3, tagOf(source), logMessage);
        } catch (Throwable e) {
            System.out.println(e.toString());
        }
    }

    // 打印日志
    public void log(Object source, String msg, Object... args) {
        try {
            formatAndLog(source, msg, args);
        } catch (Throwable e) {
            System.out.println(e.toString());
        }
    }

}
