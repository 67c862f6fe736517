/*
 * The no-argument constructor stores the marker "oneClick" as both url and channel; the
 * three-argument one copies its arguments as given.
 */
package com.meituan.banma.starfire.config.bean;

public class OneClickConfiguration extends Configuration {
    public OneClickConfiguration() {
        name = "选择泳道环境";
        url = "oneClick";
        channel = "oneClick";
    }

    public OneClickConfiguration(String name, String url, String channel) {
        this.name = name;
        this.url = url;
        this.channel = channel;
    }
}
