package com.meituan.banma.starfire.config.bean;

/**
 * Data model of configurations
 */
public class Configuration {
    /**
     * Fields are public and mutable; each subclass sets its own values in its constructor.
     */
    public String name;
    public String url;

    // 环境标识为了区分不同包所处的环境(QA,prod...)
    public String channel;
}
