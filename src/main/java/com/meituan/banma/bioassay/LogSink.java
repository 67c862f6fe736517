/*
 * Receives the tag, action and detail entries forwarded by BioassayLogger.
 */
package com.meituan.banma.bioassay;

public interface LogSink {
    void write(String tag, String action, String detail);
}
