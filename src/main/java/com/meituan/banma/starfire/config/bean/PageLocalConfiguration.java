/*
 * Local page settings; channel is never assigned here, so it stays null.
 */
package com.meituan.banma.starfire.config.bean;

public class PageLocalConfiguration extends Configuration {
    public PageLocalConfiguration() {
        name = "starfirelocal";
        url = "http://local-site.example";
    }
}
