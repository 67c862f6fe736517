/*
 * Declares the two reporting calls an implementation must provide: a tagged map with a type, and a
 * coded event with text fields.
 */
package com.meituan.banma.monitor;

import java.util.Map;

public interface MonitorReporter {
    void reportMap(String tag, Map<String, Object> extra, int type);

    void reportEvent(int optcode, int code, String msg, String desc, String extra);
}
