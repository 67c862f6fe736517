package com.meituan.android.base.util;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

/**
 * Replacement for the analytics shortcut of an outside base library (not served): moduleClick and
 * moduleView build a click or view record for a bid; setCid names its page and send() writes it to
 * the default analytics channel.
 */
public class StatisticsUtils {

    public static EventBuilder moduleClick(String bid, Map<String, Object> valLab) {
        return new EventBuilder(true, bid, valLab);
    }

    public static EventBuilder moduleView(String bid, Map<String, Object> valLab) {
        return new EventBuilder(false, bid, valLab);
    }

    public static class EventBuilder {
        private final boolean click;
        private final String bid;
        private final Map<String, Object> valLab;
        private String cid;

        EventBuilder(boolean click, String bid, Map<String, Object> valLab) {
            this.click = click;
            this.bid = bid;
            this.valLab = valLab;
        }

        public EventBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public void send() {
            if (click) {
                Statistics.getChannel().writeModelClick(null, bid, valLab, cid);
            } else {
                Statistics.getChannel().writeModelView(null, bid, valLab, cid);
            }
        }
    }
}
