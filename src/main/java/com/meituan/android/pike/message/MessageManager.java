/*
 * Sends JSON messages through a MessageTransport, can resend them on a timer, and reports each
 * result to the caller's callback. send queues sendNow on the BackgroundExecutor and records a
 * PendingCallback under the message uuid. sendNow hands the JSON to the transport and, when retry
 * is on, registers a timer keyed NORMAL:<uuid> with the RetryController. That controller calls
 * sendNow again for each resend, and onResult with a failure code when it gives up. onResult
 * cancels the timer, builds a SendResult from the stored message, notifies the callback and drops
 * the entry.
 */
package com.meituan.android.pike.message;

import android.content.Context;

import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.transport.MessageTransport;
import com.meituan.android.pike.bean.PikeLog;
import com.meituan.android.pike.bean.PikeUtil;
import com.meituan.android.pike.config.PikeConfig;
import com.meituan.android.pike.executor.BackgroundExecutor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager{
    private MessageTransport transport;
    private RetryController retryController;
    /**
     * Keyed by message uuid and holding only sends made with a non-null callback; it is read and
     * written under lock.
     */
    private HashMap<String,PendingCallback> pendingCallbacks;
    private Context context;
    /**
     * Guards pendingCallbacks and the lazy creation of retryController.
     */
    private final Object lock;

    public MessageManager(MessageTransport transport, Context context) {
        this.context = context;
        this.transport = transport;
        lock = new Object();
        pendingCallbacks = new HashMap<>();
    }

    /*
    * @param message 请求消息bean
    * @param useRetry true说明用户希望在消息超时后被重发
    * @param callback 消息返回的回调,当callback == null时不进行任何通知
    *  */
    public void send(final SendMessage message, final boolean useRetry, PikeClient.SendMessageCallback callback){
        // The transport send runs off the caller's thread, so send returns before the message goes
        // out; the callback is registered right after the task is queued.
        BackgroundExecutor.getInstance().execute(11, new Runnable() {
            @Override
            public void run() {
                sendNow(message, useRetry);
            }
        });
        addPending(message,callback);
    }

    void sendNow(SendMessage message, boolean useRetry){
        JSONObject sendJson = message.getJson();
//        add token
        if (message.getRetryCount() > 0){
            // Only resends get a token. Field "d" holds JSON as a string, so it is parsed, the
            // token is set inside its "data" object, and the result is written back as a string.
            // This edits the message's own JSON object, so each later retry overwrites the same
            // token field.
            try {
                sendJson = message.getJson();
                JSONObject data= new JSONObject(sendJson.getString("d"));
                JSONObject content = data.getJSONObject("data");
                String token = PikeUtil.getToken(context);
                content.put("token",token);
                data.put("data",content);
                sendJson.put("d",data.toString());
            } catch (JSONException e) {
                // A JSON error is only logged, and the message is still sent without this
                // attempt's token.
                PikeLog.d("PikeMessageManager","sendMessage error= " + e.toString());
                e.printStackTrace();
            }
        }
        transport.send("pike",sendJson);

        // The key must match the NORMAL:<uuid> key that onResult cancels. When a retry calls
        // sendNow again, addTimer finds the key already present and keeps the existing repeating
        // timer.
        if (useRetry){
            this.getRetryController().addTimer(RetryController.MessageType.NORMAL + ":" + message.getUuid(),
                    message,
                    getInterval(),
                    getRetryCount(),
                    PikeConfig.getInstance().getNetworkType()
            );
        }
    }

    /**
     * onResult also goes through here, so a result for a message sent without retry still creates
     * the controller.
     */
    private RetryController getRetryController(){
        synchronized (lock){
            if (retryController == null){
                retryController = new RetryController(this);
            }
        }
        return retryController;
    }
    /**
     * Worked values: 1500 gives 1500 ms, 2500 gives 1000, and 4500 gives floor(4500/3) = 1500.
     */
    public int getInterval(){
        int networkType = PikeConfig.getInstance().getNetworkType();
        // below 2000 the value is used as is, up to 3000 a fixed 1000, above that a third of it
        if (networkType < 2000){
            return networkType;
        } else if (networkType >= 2000 && networkType < 3000){
            return 1000;
        } else
            return (int)Math.floor(networkType/(double)3);
    }

    /**
     * RetryController.onTimer resends only while retryCount < max - 1. So a max of 2 allows one
     * resend before failing, and a max of 0 fails on the first timer firing.
     */
    public int getRetryCount(){
        int networkType = PikeConfig.getInstance().getNetworkType();

        if (networkType < 2000){
            return 0;
        } else if (networkType >= 2000 && networkType < 3000){
            return 2;
        } else return PikeConfig.getInstance().getDefaultRetryCount();
    }

    private void removePending(String uuid){
        synchronized (lock){
            pendingCallbacks.remove(uuid);
        }
    }

    /**
     * A null callback leaves nothing to notify. If an entry already exists for the uuid, it is
     * kept, so the first callback registered wins.
     */
    private void addPending(SendMessage message,PikeClient.SendMessageCallback callback){
        if (callback == null) return;
        synchronized (lock){
            if (!pendingCallbacks.containsKey(message.getUuid())){
                PendingCallback pendingCallback = new PendingCallback(message,callback);
                pendingCallbacks.put(message.getUuid(), pendingCallback);
            }
        }
    }

    /**
     * key is the message uuid. The retry timer is cancelled first, so no resend follows a result.
     * A uuid with no pending entry only cancels the timer.
     */
    public void onResult(int result,String key){
        String[] infoArray = {RetryController.MessageType.NORMAL +"",key};

        getRetryController().cancelTimer(infoArray[0] + ":" + infoArray[1]);
        PendingCallback pendingCallback ;
        synchronized (lock){
            pendingCallback = pendingCallbacks.get(key);
        }
        // The callback runs outside the lock. Code 0 calls onSuccess; any other code is passed
        // unchanged to onFailure.
        if (pendingCallback != null){
            SendMessage message = pendingCallback.getMessage();
            PikeClient.SendMessageCallback callback = pendingCallback.callback;
            SendResult sendResult = new SendResult();

            sendResult.setUuid(message.getUuid());
            sendResult.setTag(message.getTag());
            sendResult.setTimestamp(message.getTimestamp());
            if (result == 0) {//发送成功
                callback.onSuccess(sendResult);
            } else {//发送失败
                callback.onFailure(sendResult, result);
            }
            //        移除 PendingCallback
            removePending(key);
        }
    }

    /**
     * Pending callbacks are dropped without being notified.
     */
    public void release() {
        if (retryController !=null) {
            retryController.release();
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
    }

    /**
     * Pairs a sent message with its callback, so onResult can fill a SendResult from the message.
     */
    private static class PendingCallback {
        private SendMessage message;
        private PikeClient.SendMessageCallback callback;

        public PendingCallback(SendMessage message, PikeClient.SendMessageCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public SendMessage getMessage() {
            return message;
        }
    }

    /**
     * retryCount starts at 0 and RetryController raises it before each resend. timestamp is
     * compared with System.currentTimeMillis to bound retries, so it must be wall-clock
     * milliseconds. uuid keys both the pending map and the retry timer.
     */
    public static class SendMessage{
        private int retryCount = 0;
        private JSONObject json;
        private long timestamp;
        private String uuid;
        private String tag;

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTag(){
            return tag;
        }
    }
}
