package com.meituan.banma.im_bz.service.tracking;

import com.meituan.banma.nativecore.NativeLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the IM business events (chat start, chat start failed, session opened or not) in the
 * app's log, each as one line with its chat type, source and extras.
 */
public class ImStatisticsLogger {
    private static final String TAG = "ImStatistics";

    public static void reportEvent(int chatType, int from, String event) {
        reportEventWithExtras(chatType, from, event, null);
    }

    public static void reportEventWithExtras(int chatType, int from, String event, Map<String, String> extras) {
        record(event, chatType, from, extras);
    }

    public static void logOpenSession(int chatType, int from, String event) {
        record(event, chatType, from, null);
    }

    public static void logOpenSessionFailed(int chatType, int from, String event, Map<String, String> businessParams) {
        record(event, chatType, from, businessParams);
    }

    private static void record(String name, int chatType, int from, Map<String, String> extras) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", name);
        event.put("chatType", chatType);
        event.put("from", from);
        if (extras != null) {
            event.putAll(extras);
        }
        NativeLogger.info(TAG, event);
    }
}
