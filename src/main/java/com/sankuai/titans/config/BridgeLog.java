/*
 * Holds the bridge log setting rate. When the JSON has no rate key, rate stays 0.0, as toString
 * shows.
 */
package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BridgeLog {
    @SerializedName("rate")
    @Expose
    public float rate;

    @Override
    public String toString() {
        return "BridgeLog{" +
                "rate=" + rate +
                '}';
    }
}
