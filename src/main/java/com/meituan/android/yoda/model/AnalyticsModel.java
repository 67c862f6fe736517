package com.meituan.android.yoda.model;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event of a verification page: the button id ("bid"), the page id ("cid") and the
 * values that go with them, written to the "techportal" channel.
 */
public class AnalyticsModel {
    private final Map<String, Object> params;

    private AnalyticsModel(Map<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public static AnalyticsModel create(Map<String, Object> params) {
        return new AnalyticsModel(params);
    }

    public void reportClick() {
        Statistics.getChannel("techportal").writeModelClick(null, String.valueOf(params.get("bid")), params,
                String.valueOf(params.get("cid")));
    }

    public void reportView() {
        Statistics.getChannel("techportal").writeModelView(null, String.valueOf(params.get("bid")), params,
                String.valueOf(params.get("cid")));
    }
}
