package com.meituan.android.base.statistics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's analytics helper: click(bid, labs) starts a click event, setCid
 * names the page it happened on, and send() writes the event to the Android log (the analytics
 * service is not part of this build).
 */
public final class StatisticsHelper {

    private StatisticsHelper() {
    }

    public static Event click(String bid, Map<String, Object> labs) {
        return new Event("click", bid, labs);
    }

    public static final class Event {
        private final String type;
        private final String bid;
        private final Map<String, Object> labs;
        private String cid;

        Event(String type, String bid, Map<String, Object> labs) {
            this.type = type;
            this.bid = bid;
            this.labs = labs == null ? new HashMap<String, Object>() : labs;
        }

        public Event setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public void send() {
            Log.i("Statistics", type + " bid=" + bid + " cid=" + cid + " labs=" + labs);
        }
    }
}
