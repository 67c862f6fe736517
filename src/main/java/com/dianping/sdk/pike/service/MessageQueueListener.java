/*
 * Callback told about lists of messages added to or removed from a queue.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.model.PikeMessage;

import java.util.List;

public interface MessageQueueListener {
    void onAdded(List<PikeMessage> message);

    void onRemoved(List<PikeMessage> message);
}
