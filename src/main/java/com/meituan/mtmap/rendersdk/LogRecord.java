package com.meituan.mtmap.rendersdk;

/**
 * Receives the render engine's log records. The engine reports each record with its severity and
 * event as ordinals of {@link EventSeverity} and {@link Event}; alarm records also carry the code's
 * name. The record set with {@link #setLogRecord} gets every record of every map.
 */
public abstract class LogRecord {

    public enum EventSeverity {
        Debug,
        Info,
        Warning,
        Error
    }

    public enum Event {
        General,
        Style
    }

    private static volatile LogRecord current;

    public static void setLogRecord(LogRecord logRecord) {
        current = logRecord;
    }

    /**
     * Called by the engine for a plain record.
     */
    static void record(int severity, int event, long code, String message) {
        LogRecord logRecord = current;
        if (logRecord != null) {
            logRecord.onRecord(severity, event, code, message);
        }
    }

    /**
     * Called by the engine for an alarm record, which also carries the code's name.
     */
    static void alarmRecord(int severity, int event, long code, String codeString, String message) {
        LogRecord logRecord = current;
        if (logRecord != null) {
            logRecord.onAlarmRecord(severity, event, code, codeString, message);
        }
    }

    protected abstract void onRecord(int severity, int event, long code, String message);

    protected abstract void onAlarmRecord(int severity, int event, long code, String codeString, String message);
}
