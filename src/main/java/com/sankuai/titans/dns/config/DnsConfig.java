/*
 * Holds the IP direct-connect setting. toString writes it as JSON through GsonProvider, for
 * example {"enable":false} when whiteList is null, since Gson drops null fields by default.
 */
package com.sankuai.titans.dns.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.dns.util.GsonProvider;

import java.util.List;

/**
 * IP直连配置对象
 */
public class DnsConfig {

    /**
     * 是否启用
     */
    @Expose
    @SerializedName("enable")
    public boolean enabled;
    /**
     * 白名单列表
     */
    @Expose
    @SerializedName("whiteList")
    public List<String> whiteList;

    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }
}
