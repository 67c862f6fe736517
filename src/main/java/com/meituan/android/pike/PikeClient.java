package com.meituan.android.pike;

import android.content.Context;

import com.meituan.android.pike.bean.PikeLog;
import com.meituan.android.pike.message.MessageManager;
import com.meituan.android.pike.message.SendResult;
import com.meituan.android.pike.transport.MessageTransport;

import org.json.JSONException;

/**
 * Sends messages over a transport with retries (MessageManager) and reports each one's result.
 * Each message's JSON carries its uuid under KEY_UUID; onResult is how the transport tells the
 * client that message uuid was delivered (0) or failed.
 */
public class PikeClient {
    public static final String KEY_UUID = "uuid";

    private final MessageManager messageManager;

    public PikeClient(Context context, MessageTransport transport) {
        this.messageManager = new MessageManager(transport, context);
    }

    public void send(MessageManager.SendMessage message, boolean useRetry, SendMessageCallback callback) {
        try {
            message.getJson().put(KEY_UUID, message.getUuid());
        } catch (JSONException e) {
            PikeLog.e("PikeClient", "message " + message.getUuid() + " goes without its uuid: " + e);
        }
        messageManager.send(message, useRetry, callback);
    }

    public void onResult(int result, String uuid) {
        messageManager.onResult(result, uuid);
    }

    public void release() {
        messageManager.release();
    }

    public interface SendMessageCallback {
        void onSuccess(SendResult result);

        void onFailure(SendResult result, int code);
    }
}
