package com.meituan.banma.im_bz.delegate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.ImLoginInfo;
import com.meituan.banma.im_bz.listener.ConnectListenerImpl;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.a_2;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.controller.group.bean.AtMeInfo;
import com.sankuai.xm.imui.CurrentSession;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionProvider;
import com.sankuai.xm.imui.session.entity.SessionParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Wraps the IM client for the business layer: logs the rider in and out, keeps the session list
 * it is told of, collects the group messages that mention the rider and opens chat screens.
 */
class ImCoreWrapper implements IMClient.ReceiveMessageListener {
    private Application application;
    private volatile boolean enabled = true;
    private final ConnectListenerImpl connectListener = new ConnectListenerImpl();
    private final Map<SessionId, com.sankuai.xm.im.session.entry.a_2> sessionEntries = new ConcurrentHashMap<>();
    private final List<AtMeInfo> atMeInfos = new ArrayList<>();
    private a_2<List<AtMeInfo>> atMeCallback;

    void init(Application application) {
        this.application = application;
        IMClient.getInstance().registerLoginStatusListener(connectListener);
        IMClient.getInstance().registerReceiveMessageListener(this);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && IMClient.getInstance().getConnectStatus() != ConnectStatus.NONE) {
            IMClient.getInstance().logoff();
        }
    }

    /**
     * Logs in again when the client is neither connected nor on its way.
     */
    void setPlatformEnabled(boolean enabled) {
        SessionParams params = CurrentSession.getInstance().getParams();
        if (params != null) {
            params.setPlatformEnabled(enabled);
        }
    }

    void connect() {
        ConnectStatus status = IMClient.getInstance().getConnectStatus();
        if (status != ConnectStatus.CONNECTED && status != ConnectStatus.CONNECTING) {
            login();
        }
    }

    /**
     * Logs the rider in at the IM server with the login info the host gave (user id and token).
     */
    void login() {
        if (!enabled || application == null) {
            Logger.info("ImCoreWrapper", "login skipped, enabled: " + enabled);
            return;
        }
        ImLoginInfo info = ImBzPresenter.getInstance().getLoginInfo();
        long userId = 0;
        try {
            userId = info == null || TextUtils.isEmpty(info.userId) ? 0 : Long.parseLong(info.userId);
        } catch (NumberFormatException e) {
            userId = 0;
        }
        if (userId == 0 || TextUtils.isEmpty(info.userToken)) {
            Logger.info("ImCoreWrapper", "login skipped, no user.");
            return;
        }
        IMClient.getInstance().loginByUid(userId, info.userToken);
    }

    void logout() {
        IMClient.getInstance().logoff();
        sessionEntries.clear();
        synchronized (atMeInfos) {
            atMeInfos.clear();
        }
    }

    void reconnect() {
        connect();
    }

    void updateSessionEntries(List<com.sankuai.xm.im.session.entry.a_2> entries) {
        if (entries == null) {
            return;
        }
        for (com.sankuai.xm.im.session.entry.a_2 entry : entries) {
            sessionEntries.put(entry.getSessionId(), entry);
        }
    }

    void setAtMeCallback(a_2<List<AtMeInfo>> callback) {
        atMeCallback = callback;
        notifyAtMe();
    }

    /**
     * Returns 0 when the chat screen was started, -1 when the IM SDK was not initialised.
     */
    int startSession(Context context, SessionId sessionId, SessionProvider provider, SessionParams params) {
        if (application == null) {
            return -1;
        }
        CurrentSession.getInstance().open(sessionId, provider, params);
        Intent intent = new Intent(context, SessionActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    @Override
    public void onReceived(List<IMMessage> messages, boolean isOffline) {
        String uid = String.valueOf(IMClient.getInstance().getUid());
        Pattern uidPattern = Pattern.compile("(?<![0-9])" + Pattern.quote(uid) + "(?![0-9])");
        boolean changed = false;
        for (IMMessage message : messages) {
            String extension = message.getExtension();
            if (message.getCategory() == 2 && !TextUtils.isEmpty(extension) && extension.contains("\"at\"")
                    && uidPattern.matcher(extension).find()) {
                AtMeInfo info = new AtMeInfo();
                info.chatId = message.getChatId();
                info.msgId = message.getMsgId();
                info.msgUuid = message.getMsgUuid();
                info.fromUid = message.getFromUid();
                info.sts = message.getSts();
                synchronized (atMeInfos) {
                    atMeInfos.add(info);
                }
                changed = true;
            }
        }
        if (changed) {
            notifyAtMe();
        }
    }

    private void notifyAtMe() {
        a_2<List<AtMeInfo>> callback = atMeCallback;
        if (callback != null) {
            List<AtMeInfo> copy;
            synchronized (atMeInfos) {
                copy = new ArrayList<>(atMeInfos);
            }
            callback.onSuccess(copy);
        }
    }
}
