/*
 * QA settings using the QA host and channel "test".
 */
package com.meituan.banma.starfire.config.bean;

public class QAConfiguration extends Configuration {
    public QAConfiguration() {
        name = "QA环境";
        url = "https://qa-site.example";
        channel = "test";
    }
}
