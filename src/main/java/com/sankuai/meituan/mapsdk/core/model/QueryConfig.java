/*
 * A Gson-mapped record holding a query's duration and two type strings. Its getName returns the
 * same constant whatever the fields hold.
 */
package com.sankuai.meituan.mapsdk.core.model;

import com.google.gson.annotations.SerializedName;

public class QueryConfig implements NameProvider {

    @SerializedName("duration")
    public long duration;
    @SerializedName("qurey-type")
    public String queryType;
    @SerializedName("type")
    public String type;

    @Override
    public String getName() {
        return "b_ditu_up4rl2s5_mc";
    }
}
