/*
 * Declares a listener that is told which message ids are unread or read, and when the receipt
 * configuration changes.
 */
package com.sankuai.xm.im.message.opposite;

import java.util.List;

/**
 * Read receipts of private chats.
 */
public class OppositeController {

    public interface OnOppositeChangeListener {
        void onOppositeChanged(List<Long> unreadMsgIds, List<Long> readMsgIds);

        void onOppositeConfigChanged();
    }
}
