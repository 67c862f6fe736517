/*
 * Holds the debug flag, version string and channel id, all fixed at construction.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class AppBaseInfo extends BaseBean {
    public final boolean enableDebug;
    public final String version;
    public final String channelId;

    public AppBaseInfo(boolean enableDebug, String version, String channelId) {
        this.enableDebug = enableDebug;
        this.version = version;
        this.channelId = channelId;
    }
}
