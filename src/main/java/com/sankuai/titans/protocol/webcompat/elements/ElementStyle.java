/*
 * Gson model of one title-bar element. Each JSON key matches its field name, and @Expose matters
 * only when Gson is built to require it.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A title-bar element as a page describes it.
 */
public class ElementStyle {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("icon")
    public String icon;
    @Expose
    @SerializedName("color")
    public String color;
    /**
     * Left false when the JSON omits the key.
     */
    @Expose
    @SerializedName("disable")
    public boolean disable;
}
