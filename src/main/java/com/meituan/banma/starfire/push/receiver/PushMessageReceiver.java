/*
 * Forwards the raw text of pass-through push broadcasts to PushDispatcher, but only after three
 * gates pass in order: push is not switched off, a user is logged in, and the message extra is
 * non-empty. Other actions are ignored.
 */
package com.meituan.banma.starfire.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.push.dispatch.PushDispatcher;
import com.meituan.banma.starfire.utility.PrefsStore;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.logObject("push_tag", "通知来了");

        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(action)) {
            // A stored push state of -1 means notifications are switched off, so the message is
            // logged and dropped.
            if (PrefsStore.getPushState() == -1) {
                Logger.logObject("push_tag", "通知功能已关闭");
                return;
            }

            long id = SaveUserInfoHandler.getUserId();
            // A user id of 0 means no account is logged in, so nothing is dispatched.
            if (id == 0) {
                Logger.logObject("push_tag", "用户账户未登录");
                return;
            }
            try {
                String msg = intent.getStringExtra("message");
                if (TextUtils.isEmpty(msg)) {
                    Logger.log("push_tag", "透传消息为空");
                    return;
                }
                Logger.logObject("push_tag", "透传消息体:\n" + msg);
                PushDispatcher.getInstance().dispatchMessage(context, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
