/*
 * Local test settings: the QA local host with channel "local".
 */
package com.meituan.banma.starfire.config.bean;

public class PageTestConfiguration extends Configuration {
    public PageTestConfiguration() {
        name = "本地测试环境";
        url = "http://qa-local.example";
        channel = "local";
    }
}
