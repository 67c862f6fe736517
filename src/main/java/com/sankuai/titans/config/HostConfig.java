/*
 * Trusted host names, filled by Gson through the @Expose field and empty until then.
 */
package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

//可信域名配置
public class HostConfig {
    @Expose
    public List<String> hostList = new ArrayList<>();

    public List<String> getHostList() {
        return hostList;
    }
}
