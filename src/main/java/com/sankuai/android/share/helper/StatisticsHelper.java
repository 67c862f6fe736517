/*
 * Builds view or click events for a bid with their value map and writes them to the Statistics
 * channel. An event whose cid was never set passes null as both cid arguments, and send does
 * nothing until Statistics is initialized.
 */
package com.sankuai.android.share.helper;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a view or click event of the share pages and writes it to the statistics channel.
 */
public class StatisticsHelper {

    public static Event viewEvent(String bid, Map<String, Object> values) {
        return new Event(false, bid, values);
    }

    public static Event clickEvent(String bid, Map<String, Object> values) {
        return new Event(true, bid, values);
    }

    public static class Event {
        private final boolean click;
        private final String bid;
        private final Map<String, Object> values;
        /**
         * Stays null unless setCid is called before send.
         */
        private String cid;

        Event(boolean click, String bid, Map<String, Object> values) {
            this.click = click;
            this.bid = bid;
            // A null map becomes an empty HashMap, so the channel never receives null values; a
            // given map is kept as passed.
            this.values = values == null ? new HashMap<String, Object>() : values;
        }

        public Event setCid(String cid) {
            this.cid = cid;
            return this;
        }

        /**
         * Dropped before Statistics is initialized.
         */
        public void send() {
            if (!Statistics.isInitialized()) {
                return;
            }
            if (click) {
                Statistics.getChannel().writeModelClick(cid, bid, values, cid);
            } else {
                Statistics.getChannel().writeModelView(cid, bid, values, cid);
            }
        }
    }
}
