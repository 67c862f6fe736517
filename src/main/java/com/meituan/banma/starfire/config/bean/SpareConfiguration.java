/*
 * Backup settings: the https backup host, tagged with channel "spare".
 */
package com.meituan.banma.starfire.config.bean;

public class SpareConfiguration extends Configuration {
    public SpareConfiguration() {
        name = "备机环境";
        url = "https://backup-site.example";
        channel = "spare";
    }
}
