/*
 * Keeps the push token in PrefsStore and reports it to the server until a report succeeds. Each
 * pass-through message is routed by type to log upload, a notification or the IM offline receiver,
 * and only handled types send an acknowledgement back. tokenReported is volatile because the
 * network callback writes it and other code reads it.
 */
package com.meituan.banma.starfire.push.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.im_bz.push.ImBzPushData;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.push.bean.DpPushMessage;
import com.meituan.banma.starfire.push.bean.PushMessage;
import com.meituan.banma.starfire.utility.PrefsStore;

import rx.Subscriber;

/**
 * 推送分发：保存并上报 push token，按消息类型处理透传消息并回执。
 */
public class PushDispatcher {

    private static final String TAG = "push_tag";
    private static final String IM_OFFLINE_RECEIVER = "com.meituan.banma.starfire.im.ImOfflineNotificationReceiver";

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    /**
     * False until a report of the current token succeeds, and reset whenever a new token is saved.
     */
    private volatile boolean tokenReported = false;

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean isTokenReported() {
        return tokenReported;
    }

    public void saveToken(String token) {
        // Read as: skip an empty token, or a token equal to the stored one that has already been
        // reported. An identical token that was never reported is still sent again.
        if (TextUtils.isEmpty(token) || token.equals(PrefsStore.getPushToken()) && tokenReported) {
            return;
        }
        PrefsStore.setPushToken(token);
        tokenReported = false;
        reportPushToken();
    }

    /**
     * The token is read back from PrefsStore, so this can be retried later with no arguments. Only
     * onNext marks success; errors are just logged.
     */
    public void reportPushToken() {
        String token = PrefsStore.getPushToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NetClient.getInstance().reportPushToken(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "report push token error: " + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                tokenReported = true;
            }
        }, token);
    }

    public void dispatchMessage(Context context, String msg) throws Exception {
        DpPushMessage dpPushMessage = JSON.parseObject(msg, DpPushMessage.class);
        if (dpPushMessage == null) {
            return;
        }
        PushMessage message = dpPushMessage.convertToPushMessage();
        if (message == null) {
            return;
        }
        // Each pair of labels shares one branch, so either constant selects it.
        switch (message.type) {
            case PushMessage.PushMessageType.TYPE_USER:
            case PushMessage.UserType.TYPE_UPLOAD_LOG:
                LogUploader.getInstance().uploadLogs(context);
                break;
            case PushMessage.PushMessageType.TYPE_PERFORMANCE:
            case PushMessage.PerformanceType.TYPE_TICKET:
                NotificationHelper.getInstance().showNotification(context, message);
                break;
            case PushMessage.PushMessageType.TYPE_IM:
            case PushMessage.IMMessageCode.IM_OFFLINE_MSG:
                // The receiver is addressed by explicit class name in this package, with
                // message.data parsed into ImBzPushData.
                Intent intent = new Intent().setClassName(context, IM_OFFLINE_RECEIVER);
                intent.putExtra("imOfflineData", JSON.parseObject(message.data, ImBzPushData.class));
                context.sendBroadcast(intent);
                break;
            default:
                // Returning here skips the acknowledgement, so unknown messages are never acked.
                Logger.log(TAG, "unknown push message: " + message);
                return;
        }
        // A failed ack is only logged, and the message is not processed again.
        if (!TextUtils.isEmpty(message.ackMsg)) {
            NetClient.getInstance().reportPushAck(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.log(TAG, "report push ack error: " + e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                }
            }, message.ackMsg);
        }
    }
}
