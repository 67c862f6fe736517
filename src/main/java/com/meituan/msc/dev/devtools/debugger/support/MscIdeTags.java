/*
 * Builds log tag strings under the "MSCIDE::" prefix for keys, outgoing and incoming messages, and
 * warnings; tag is an alias of buildTag.
 */
package com.meituan.msc.dev.devtools.debugger.support;

public final class MscIdeTags {

    public static String buildKey(String scene) {
        return "MSCIDE::KEY::" + scene;
    }

    public static String buildOutgoing(String scene) {
        return "MSCIDE::COMM>>" + scene;
    }

    public static String buildIncoming(String scene) {
        return "MSCIDE::COMM<<" + scene;
    }

    public static String buildTag(String scene) {
        return "MSCIDE::" + scene;
    }

    public static String tag(String scene) {
        return buildTag(scene);
    }

    public static String warnTag(String scene) {
        return "MSCIDE::WARN::" + scene;
    }
}
