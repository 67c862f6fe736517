package com.sankuai.titans.statistics.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A statistics event of the container: its code and type; subclasses add their fields.
 */
public class StatisticsEvent {
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("type")
    @Expose
    public String type;
}
