package com.sankuai.meituan.mapfoundation.report;

import java.util.Map;

/**
 * A view event of the map SDK for the analytics channel: channel name, the reporting source, the
 * event bid, the page cid and the event's values.
 */
public class ReportEvent {
    public final String category;
    public final String source;
    public final String bid;
    public final String cid;
    public final Map<String, Object> values;

    public ReportEvent(String category, String source, String bid, String cid, Map<String, Object> values) {
        this.category = category;
        this.source = source;
        this.bid = bid;
        this.cid = cid;
        this.values = values;
    }
}
