/*
 * Abstract source of network report entries, each a JSON body plus a tag map, selected by a start
 * and end timestamp.
 */
package com.meituan.metrics;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class AbsNetReportProvider {

    public static class ReportEntry {

        public JSONObject json;

        //tags
        public Map<String, Object> tags;
    }

    public abstract List<ReportEntry> getByTimeRange(long timeStampStart, long timeStampEnd);
}
