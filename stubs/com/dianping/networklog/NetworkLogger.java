package com.dianping.networklog;

/**
 * Stand-in for the network log library's logger (outside code): writes the line, with its tags,
 * to the Logan log under the given type.
 */
public class NetworkLogger {

    public static void log(String log, int type) {
        Logan.w(log, type);
    }

    public static void log(String log, int type, String[] tags) {
        StringBuilder line = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                line.append('[').append(tag).append(']');
            }
        }
        Logan.w(line.append(log).toString(), type);
    }
}
