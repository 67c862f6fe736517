package com.sankuai.android.share.common.poster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The share module's remote switches (poster channel, WeChat link check); a switch the remote
 * config has not turned on is off.
 */
public class ShareSettings {

    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    public static void setEnabled(String key, boolean enabled) {
        SWITCHES.put(key, enabled);
    }

    public static boolean isEnabled(String key) {
        Boolean enabled = key == null ? null : SWITCHES.get(key);
        return enabled != null && enabled;
    }

    public static boolean isWechatCheckEnabled() {
        return isEnabled("share_wechat_check_enable");
    }
}
