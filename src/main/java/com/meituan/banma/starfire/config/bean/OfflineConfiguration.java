/*
 * Fixed settings for the dev channel, pointing at the dev host.
 */
package com.meituan.banma.starfire.config.bean;

public class OfflineConfiguration extends Configuration {
    public OfflineConfiguration() {
        name = "线下环境";
        url = "http://dev-site.example";
        channel = "dev";
    }
}
