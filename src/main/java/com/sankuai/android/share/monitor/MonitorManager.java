/*
 * Hands out one shared MonitorManager, which picks a Response subclass by record name.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;

/**
 * Makes the monitoring record of a share by its name.
 */
public class MonitorManager {

    private static final MonitorManager INSTANCE = new MonitorManager();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    /**
     * share_copy_response gives a CopyResponse, share_sms_response an SmsResponse, and any other
     * name, null included, a plain Response; the bean is not used.
     */
    public Response createResponse(String name, ShareChannels.Channel channel, ShareBaseBean bean) {
        if ("share_copy_response".equals(name)) {
            return new CopyResponse(name, channel);
        }
        if ("share_sms_response".equals(name)) {
            return new SmsResponse(name, channel);
        }
        return new Response(name, channel);
    }
}
