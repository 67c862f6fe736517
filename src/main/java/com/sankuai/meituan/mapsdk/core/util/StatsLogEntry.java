/*
 * Collects render counters for one interval, plus an optional code with its message, and formats
 * them into a compact line stamped with the time. The recording flag couples reset and toString:
 * reset clears the fields only while the flag is false, then sets it true, and a non-null toString
 * result sets it false again. Calling reset after a successful toString therefore starts a fresh
 * interval, while resets made in between leave the counters untouched.
 */
package com.sankuai.meituan.mapsdk.core.util;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatsLogEntry {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    private int code;
    private int drawCount;
    private int pageCount;
    private int frameCount;
    private String message;
    private int errorCount;
    private int warnCount;
    private int infoCount;
    private int debugCount;
    private int traceCount;

    /**
     * volatile makes each write visible to readers on other threads.
     */
    private volatile boolean recording = false;

    public StatsLogEntry() {
        // The flag starts false, so this first reset always clears the fields and opens recording.
        reset();
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setWarnCount(int warnCount) {
        this.warnCount = warnCount;
    }

    public void setInfoCount(int infoCount) {
        this.infoCount = infoCount;
    }

    public void setDebugCount(int debugCount) {
        this.debugCount = debugCount;
    }

    public void setTraceCount(int traceCount) {
        this.traceCount = traceCount;
    }

    public void setCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void reset() {
        // Skipped while recording is open; the fields are cleared only after toString has produced
        // output.
        if (recording) {
            return;
        }

        recording = true;

        drawCount = 0;
        pageCount = 0;
        frameCount = 0;
        errorCount = 0;
        warnCount = 0;
        infoCount = 0;
        debugCount = 0;
        traceCount = 0;
        code = 0;
        message = null;
    }

    @Nullable
    @Override
    public String toString() {
        // drawCount and pageCount are left out of this sum, so an entry holding only them formats
        // as null. A null result also leaves recording true.
        if (frameCount + errorCount + warnCount + infoCount + debugCount + traceCount + code == 0) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(TIME_FORMAT.format(new Date()));

            // Example: code 5 with message x, draw 3, frame 10, error 1, page 2 and trace 4 give
            // {5(x),3[10,1]2,4} after the time.
            sb.append("{");
            if (code != 0) {
                sb.append(code);
                sb.append("(");
                sb.append(message);
                sb.append(")");
                sb.append(",");
            }
            if (drawCount != 0) {
                sb.append(drawCount);
                sb.append("[");
            }
            if (frameCount != 0) {
                sb.append(frameCount);
                sb.append(",");
            }
            if (errorCount != 0) {
                sb.append(errorCount);
                sb.append(",");
            }
            if (warnCount != 0) {
                sb.append(warnCount);
                sb.append(",");
            }
            if (infoCount != 0) {
                sb.append(infoCount);
                sb.append(",");
            }
            if (debugCount != 0) {
                sb.append(debugCount);
                sb.append(",");
            }
            if (pageCount != 0) {
                // Drops the comma left by the last counter so the closing bracket follows a number
                // directly.
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("]");
                sb.append(pageCount);
                sb.append(",");
            }
            if (traceCount != 0) {
                sb.append(traceCount);
            }

            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("}");

            // Reached only when formatting succeeds, so a thrown exception keeps recording true
            // and later resets stay skipped.
            recording = false;

            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
