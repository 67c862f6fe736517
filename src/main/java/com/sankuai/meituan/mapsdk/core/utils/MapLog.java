/*
 * Static logging facade over android.util.Log with one tag. Levels at or below DEBUG are dropped
 * unless debugEnabled is set. recordEvent wraps an event name and its properties into a
 * timestamped JSON object, which goes both to the network log and to the debug log.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapLog {

    private static boolean debugEnabled = false;
    private static final String tag = "Android_MTMap_" + "release".toUpperCase();

    public static void log(int level, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        // VERBOSE (2) and DEBUG (3) both satisfy level <= DEBUG, so both are filtered out while
        // debugEnabled is false.
        if (!debugEnabled && level <= Log.DEBUG) {
            return;
        }
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            // Unrecognized levels such as ASSERT are logged as warnings.
            default:
                Log.w(tag, msg);
                break;
        }
    }

    public static void verbose(String msg) {
        log(Log.VERBOSE, msg);
    }

    public static void recordEvent(String event, Map<String, Object> props) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // buildEventJson already passes the JSON to writeToNetworkLog, which calls debug itself,
        // so when debug output is enabled the event line appears twice.
        debug(buildEventJson(event, props));
    }

    private static String buildEventJson(String event, Map<String, Object> props) {
        JSONObject root = new JSONObject();
        try {
            JSONObject child = new JSONObject();
            if (props != null) {
                for (Map.Entry<String, Object> entry : props.entrySet()) {
                    child.put(entry.getKey(), entry.getValue());
                }
            }
            // The timestamp is put after the props, so a props entry named timestamp is
            // overwritten; event "tap" with {x:1} gives {"tap":{"x":1,"timestamp":...}}.
            child.put("timestamp", System.currentTimeMillis());
            root.put(event, child);
        } catch (JSONException e) {
            e.printStackTrace();
            // log's isEmpty check discards an empty result, so a JSON failure produces no log
            // line.
            return "";
        }
        String content = root.toString();

        writeToNetworkLog(content);
        return content;
    }

    public static void debug(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, msg);
    }

    public static void warn(String msg) {
        log(Log.WARN, msg);
    }

    public static void error(String msg) {
        log(Log.ERROR, msg);
    }

    public static void writeToNetworkLog(String msg) {
        debug(msg);
        // Any exception from the network logger is swallowed and does not reach the caller.
        try {
            com.dianping.networklog.Logan.w(msg, 3);
        } catch (Exception ignore) {
        }
    }
}
