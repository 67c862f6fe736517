/*
 * Holds the js bridge part of the webview config, which Gson reads from the keys white, green and
 * log. toString prints all three fields and shows null for any key the JSON lacked.
 */
package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BridgeConfig {
    //js bridge白名单
    @SerializedName("white")
    @Expose
    public List<String> whiteList;

    //js bridge green名单
    @SerializedName("green")
    @Expose
    public List<String> greenList;

    //js bridge日志配置
    @SerializedName("log")
    @Expose
    public BridgeLog log;

    @Override
    public String toString() {
        return "Bridge{" +
                "white=" + whiteList +
                ", green=" + greenList +
                ", log=" + log +
                '}';
    }
}
