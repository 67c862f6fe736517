/*
 * Holds the inject part of the webview config, read from the keys debug, patches and
 * debugJsInjectList. The last two are List<Object>, so Gson fills their items with generic maps,
 * lists, strings or numbers.
 */
package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//inject的配置
public class InjectConfig {
    @SerializedName("debug")
    @Expose
    public List<String> debug;

    @SerializedName("patches")
    @Expose
    public List<Object> patches;

    @SerializedName("debugJsInjectList")
    @Expose
    public List<Object> debugJsInjectList;

    @Override
    public String toString() {
        return "Inject{" +
                "debug=" + debug +
                ", patches=" + patches +
                ", debugJsInjectList=" + debugJsInjectList +
                '}';
    }
}
