/*
 * Receives render engine log callbacks and turns each plain record into a line on the SDK log.
 * Severity and event arrive as ordinals and are mapped back through values(), so an index outside
 * the enum throws.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapsdk.api.MapInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards render engine log records to the SDK log.
 */
public class MapLogRecord extends LogRecord {

    @Override
    protected void onAlarmRecord(int serverity, int event, long code, String codeStr,
                                 String msg) {
        if (serverity != EventSeverity.Info.ordinal()) {
            Map<String, String> eventInfo = new HashMap<>();
            eventInfo.put("mapsdk_product_key", MapInitializer.getMapKey());
            eventInfo.put("render_version", InnerInitializer.getVersion());
            eventInfo.put("mtdmap_version", MapInitializer.getVersion());
            eventInfo.put("serverity", EventSeverity.values()[serverity].name());
            eventInfo.put("event", Event.values()[event].name());
            eventInfo.put("code", Long.toString(code));
            eventInfo.put("codeStr", codeStr);
            eventInfo.put("msg", msg);
        }
    }

    @Override
    protected void onRecord(int serverity, int event, long code, String msg) {
        // The line format is [Severity][Event](code):msg; for example, severity Error with code 42
        // yields "[Error][...](42):" followed by the message.
        EventSeverity eventSeverity = EventSeverity.values()[serverity];
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(eventSeverity).append("]");
        sb.append("[").append(Event.values()[event]).append("]");
        sb.append("(").append(code).append("):").append(msg);
        // Errors and warnings are also logged at warn level, so they show without debug output;
        // every record then goes to the network log, which also logs it at debug level.
        if (serverity == EventSeverity.Error.ordinal()
                || serverity == EventSeverity.Warning.ordinal()) {
            MapLog.warn(sb.toString());
        }
        MapLog.writeToNetworkLog(sb.toString());
    }
}
