/*
 * Lazily reads the "share_user_defined" value from the Horn cache and keeps it on the single
 * instance returned by getInstance.
 */
package com.sankuai.android.share.common.config;

import com.meituan.android.common.horn.Horn;

public class HornConfig {
    private static final HornConfig instance = new HornConfig();
    private String userDefined;

    private HornConfig() {
    }

    public static HornConfig getInstance() {
        return instance;
    }

    public String getUserDefined() {
        // A null cache result is not remembered, so each later call reads the cache again until a
        // value arrives.
        if (userDefined == null) {
            userDefined = Horn.accessCache("share_user_defined");
        }
        return userDefined;
    }
}
