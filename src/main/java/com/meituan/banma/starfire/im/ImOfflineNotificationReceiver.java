/*
 * Opens the chat named in an offline IM push once the IM client can serve it. onReceive reads the
 * push payload from the intent. When the check at the start fails, it calls ImInitializer.init and
 * waits for a login-status callback before opening the chat; otherwise it opens the chat at once.
 */
package com.meituan.banma.starfire.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.push.ImBzPushData;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.nativecore.NativeChatLauncher;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.im.IMClient;

public class ImOfflineNotificationReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    final ImBzPushData pushData = (ImBzPushData)intent.getSerializableExtra("imOfflineData");
    // Without the imOfflineData extra the broadcast is only logged.
    if (pushData == null) {
      NativeLogger.log(TAG, "pushData == null");
      return;
    }
    //如果未初始化则尝试初始化
    if (!com.sankuai.xm.ui.a_2.a().f()) {
      ImInitializer.getInstance().init();
      // pushData is captured final so the chat can be opened later from the four-argument
      // callback. Auth errors, kick-outs and logoffs only remove the listener.
      IMClient.getInstance().registerLoginStatusListener(new IMClient.ConnectListener() {
        @Override public void onConnected(long l, String s, String s2, String s3) {
          openSiteChat(pushData);
          // Unregistering inside the callback makes the listener one-shot, so a later reconnect
          // does not open the chat a second time.
          IMClient.getInstance().unregisterLoginStatusListener(this);
        }

        @Override public void onAuthError(int i) {
          IMClient.getInstance().unregisterLoginStatusListener(this);
        }

        @Override public void onKickedOut(long l, int i) {
          IMClient.getInstance().unregisterLoginStatusListener(this);
        }

        // Intermediate status changes leave the listener registered, waiting for a final outcome.
        @Override public void onStatusChanged(com.sankuai.xm.im.connection.ConnectStatus info) {

        }

        @Override public void onLogoff(boolean b) {
          IMClient.getInstance().unregisterLoginStatusListener(this);
        }
      });
    } else {
      openSiteChat(pushData);
    }
  }

  private void openSiteChat(ImBzPushData pushData) {
    Activity activity = CsiActivities.getCurrentActivity();
    // The chat is started from the current foreground activity; when there is none, or it is
    // finishing, the push is dropped after logging and never retried.
    if (activity == null || activity.isFinishing()) {
      NativeLogger.log(TAG, "current activity is null or finishing");
    } else {
      final StartSiteChatParam param = new StartSiteChatParam();
      // Chat type 2 and source 4 are fixed for every chat opened from a push; the other fields are
      // copied from the payload, with chatType going into chatCategory.
      param.setChatType(2);
      param.setFrom(4);
      OpenIMSessionRequest.ChatInfo chatInfo = new OpenIMSessionRequest.ChatInfo();
      chatInfo.channel = pushData.channel;
      chatInfo.chatId = pushData.chatId;
      chatInfo.chatCategory = pushData.chatType;
      chatInfo.peerAppId = pushData.peerAppId;
      chatInfo.peerUid = pushData.peerUid;
      param.chatInfo = chatInfo;
      NativeChatLauncher.startChat(param);
    }
  }

  private static final String TAG = "ImBzOfflineNotificationReceiver";
}
