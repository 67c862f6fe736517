package com.dianping.video.util;

/**
 * Short form of VideoLog used by the decoders: d() is a debug line, written only while debug
 * logging is on.
 */
public class VDLog {

    public static boolean isDebugEnable() {
        return VideoLog.isDebugEnabled();
    }

    public static void d(String tag, String msg) {
        VideoLog.debug(tag, msg);
    }
}
