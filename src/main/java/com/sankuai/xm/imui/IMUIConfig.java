package com.sankuai.xm.imui;

import com.sankuai.xm.imui.session.entity.SessionParams;

/**
 * Settings of the IM UI as the open chat was started with them.
 */
public class IMUIConfig {
    /**
     * Whether the open chat shows read receipts.
     */
    public static boolean isReceiptEnabled() {
        SessionParams params = CurrentSession.getInstance().getParams();
        return params != null && params.isReceiptEnabled();
    }
}
