/*
 * Called on the connection's reader thread with each delivered batch.
 */
package com.dianping.sdk.pike.message;

import java.util.List;

public interface PikeMessageListener {
    void onMessageReceived(List<PikeMessage> messages);
}
