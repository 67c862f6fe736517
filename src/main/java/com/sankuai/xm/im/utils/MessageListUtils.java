/*
 * Sorts the caller's list in place rather than returning a copy.
 */
package com.sankuai.xm.im.utils;

import com.sankuai.xm.im.message.bean.IMMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders message lists by server time (sts), then by message id.
 */
public class MessageListUtils {

    public static void sortMessages(List<? extends IMMessage> messages, final boolean ascending) {
        // A null list, or one with fewer than two items, is left untouched.
        if (messages == null || messages.size() < 2) {
            return;
        }
        Collections.sort(messages, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                // Sts decides first and msgId breaks ties, so (sts 5, id 9) comes before (sts 5,
                // id 12), and both come before (sts 6, id 1) when ascending.
                int order = a.getSts() != b.getSts() ? (a.getSts() < b.getSts() ? -1 : 1)
                        : (a.getMsgId() == b.getMsgId() ? 0 : (a.getMsgId() < b.getMsgId() ? -1 : 1));
                // Descending negates the result, so ties still give 0.
                return ascending ? order : -order;
            }
        });
    }
}
