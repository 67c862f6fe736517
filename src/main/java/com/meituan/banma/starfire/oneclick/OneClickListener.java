/*
 * Callback receiving a new one-click configuration and a hint message for the user.
 */
package com.meituan.banma.starfire.oneclick;

import com.meituan.banma.starfire.config.bean.OneClickConfiguration;

public interface OneClickListener {
    void onOneClickChanged(OneClickConfiguration newConfig, String hint);
}
