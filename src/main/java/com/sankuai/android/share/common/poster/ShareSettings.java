package com.sankuai.android.share.common.poster;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The share module's remote switches (poster channel, WeChat link check); a switch the remote
 * config has not turned on is off. Each switch is a Horn type of its own, whose content is "true"
 * or "false".
 */
public class ShareSettings {

    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    static {
        for (final String key : new String[]{"share_poster_channel_enable", "share_wechat_check_enable"}) {
            setEnabled(key, Boolean.parseBoolean(Horn.accessCache(key)));
            Horn.register(key, new HornCallback() {
                @Override
                public void onChanged(boolean enable, String content) {
                    if (enable) {
                        setEnabled(key, Boolean.parseBoolean(content));
                    }
                }
            });
        }
    }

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
