/*
 * On the token broadcast, reads the current push token from PushSettings rather than from the
 * intent and hands it to PushDispatcher to save. This is skipped when push state is -1, meaning
 * notifications are switched off, and other actions are ignored.
 */
package com.meituan.banma.starfire.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushSettings;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.push.dispatch.PushDispatcher;
import com.meituan.banma.starfire.utility.PrefsStore;

public class PushTokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            if (PrefsStore.getPushState() == -1) {
                Logger.logObject("push_tag", "通知功能已关闭");
                return;
            }

            String token = PushSettings.getToken(context);
            Logger.logObject("push_tag", "上报Token:" + token);
            PushDispatcher.getInstance().saveToken(token);
        }
    }
}
