package com.sankuai.xm.imui;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.entity.UIMessage;

import java.util.List;

/**
 * Sends messages into the open chat: addresses them to it, lets its
 * screen look at them first and shows them there while they go out.
 */
public class ImUiManager {
    /** No chat is open. */
    public static final int ERR_NO_SESSION = 10100;
    /** The screen kept the message back. */
    public static final int ERR_INTERCEPTED = 10101;

    private static final ImUiManager INSTANCE = new ImUiManager();

    public static ImUiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends message into the open chat; resend keeps the message's uuid. Returns 0 when it went
     * out, otherwise the reason it did not.
     */
    public int sendMessage(IMMessage message, boolean resend) {
        SessionId sessionId = CurrentSession.getInstance().getSessionId();
        if (sessionId == null || message == null) {
            return ERR_NO_SESSION;
        }
        message.setChatId(sessionId.getChatId());
        message.setCategory(sessionId.getCategory());
        message.setChannel(sessionId.getChannel());
        final SessionFragment fragment = CurrentSession.getInstance().getFragment();
        if (fragment != null && fragment.a_(new UIMessage<>(message, UIMessage.DIRECTION_SENT))) {
            return ERR_INTERCEPTED;
        }
        int code = IMClient.getInstance().sendMessage(message, resend, new IMClient.SendMessageCallback() {
            @Override
            public void onSuccess(IMMessage msg) {
                notifyStatus(msg);
            }

            @Override
            public void onFailure(IMMessage msg, int code) {
                notifyStatus(msg);
            }
        });
        if (code == 0 && fragment != null) {
            fragment.showMessage(message);
        }
        return code;
    }

    /**
     * Sends each message of messages in turn; returns the first failure, or 0.
     */
    public int sendMessages(List<? extends IMMessage> messages, boolean resend) {
        int result = 0;
        for (IMMessage message : messages) {
            int code = sendMessage(message, resend);
            if (result == 0) {
                result = code;
            }
        }
        return result;
    }

    private static void notifyStatus(IMMessage message) {
        SessionFragment fragment = CurrentSession.getInstance().getFragment();
        if (fragment != null) {
            fragment.onMessageStatusChanged(message);
        }
    }
}
