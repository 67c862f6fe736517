/*
 * Production settings; the url comes from system property starfire.backend.url, defaulting to the
 * prod host.
 */
package com.meituan.banma.starfire.config.bean;

public class OnlineConfiguration extends Configuration {
    public OnlineConfiguration() {
        name = "线上环境";
        url = System.getProperty("starfire.backend.url", "https://prod-site.example");
        channel = "prod";
    }
}
