package com.meituan.android.pike;

import android.content.Context;

import com.meituan.android.pike.bean.PikeLog;
import com.meituan.android.pike.message.MessageManager;
import com.meituan.android.pike.message.SendResult;
import com.meituan.android.pike.transport.MessageTransport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends messages over a transport with retries (MessageManager) and reports each one's result.
 * A message's JSON goes up in the envelope MessageManager reads: under "d", the text of
 * {"data": message}, with the message's uuid beside it under KEY_UUID; onResult is how the
 * transport tells the client that message uuid was delivered (0) or failed.
 */
public class PikeClient {
    public static final String KEY_UUID = "uuid";

    private final MessageManager messageManager;

    public PikeClient(Context context, MessageTransport transport) {
        this.messageManager = new MessageManager(transport, context);
    }

    public void send(MessageManager.SendMessage message, boolean useRetry, SendMessageCallback callback) {
        try {
            message.setJson(new JSONObject().put("d", new JSONObject().put("data", message.getJson()).toString())
                    .put(KEY_UUID, message.getUuid()));
        } catch (JSONException e) {
            PikeLog.e("PikeClient", "message " + message.getUuid() + " goes without its envelope and uuid: " + e);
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
