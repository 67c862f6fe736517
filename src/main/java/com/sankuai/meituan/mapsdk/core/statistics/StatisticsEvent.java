/*
 * Gson-serializable statistics event whose three fields map to the JSON keys in their annotations,
 * all reported under one fixed event name.
 */
package com.sankuai.meituan.mapsdk.core.statistics;

import com.google.gson.annotations.SerializedName;

public class StatisticsEvent implements EventIdentifier {

    @SerializedName("qurey-type")
    public String queryType;
    @SerializedName("type")
    public String type;
    @SerializedName("duration")
    public long duration;

    @Override
    public String getEventName() {
        return "b_ditu_up4rl2s5_mc";
    }
}
