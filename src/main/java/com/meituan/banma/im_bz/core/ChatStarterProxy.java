/*
 * Runs a chat start through whichever ChatLoader was set most recently. It first checks its
 * inputs, then logs the request and reports a start event. If the presenter is not in dialog mode,
 * it reports a failure with code 101 and stops. Otherwise it drives the loader through detach,
 * attach and start.
 */
package com.meituan.banma.im_bz.core;

import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.constants.ImBzConstants;
import com.meituan.banma.im_bz.constants.StartChatSourceCode;
import com.meituan.banma.im_bz.constants.StatEventTypeCode;
import com.meituan.banma.im_bz.constants.StatStartChatErrorCode;
import com.meituan.banma.im_bz.core.base.ChatLoader;
import com.meituan.banma.im_bz.core.base.ChatParams;
import com.meituan.banma.im_bz.service.tracking.ImStatisticsLogger;
import com.meituan.banma.nativecore.NativeLogger;

import java.util.HashMap;
import java.util.Map;

public class ChatStarterProxy {

    /**
     * This field is shared, mutable state; setChatStarter must be called before startChat, or the
     * call logs an error and returns.
     */
    private ChatLoader chatStarter;

    public void setChatStarter(ChatLoader chatStarter) {
        this.chatStarter = chatStarter;
    }

    public void startChat(ChatParams.StartChatParam startChatParam) {
        // Both null checks return before any statistics are reported, so a null param or loader
        // produces no start event.
        if (startChatParam == null) {
            NativeLogger.error("ChatStarterProxy", "startChat, params is null");
            return;
        }

        if (chatStarter == null) {
            NativeLogger.error("ChatStarterProxy", "startChat, chatStarter is null");
            return;
        }
        NativeLogger.info("ChatStarterProxy", "startChat, from: " + startChatParam.getFrom() + ", chatType: " + startChatParam.getChatType());

        // The start event is sent before the switch check, so a closed switch produces both a
        // start event and a failure event.
        ImStatisticsLogger.reportEvent(startChatParam.getChatType(), startChatParam.getFrom(), StatEventTypeCode.CODE_START_CHAT);

        if (!ImBzPresenter.getInstance().isDialogMode()) {
            NativeLogger.info("ChatStarterProxy", "startChat, IM is not switch on.");
            reportStartChatFailed(startChatParam.getChatType(), startChatParam.getFrom(), StatStartChatErrorCode.CODE_IM_SWITCH_CLOSED);
            return;
        }

        try {
            // The loader is detached from this param, then attached to it, then started, in that
            // order. Any exception from these three calls is logged and swallowed, so the caller
            // is never told that the start failed.
            chatStarter.detach(startChatParam);
            chatStarter.attach(startChatParam);
            chatStarter.start();
        } catch (Exception e) {
            NativeLogger.error("ChatStarterProxy", e);
        }
    }

    protected void reportStartChatFailed(@ImBzConstants.ChatType int chatType, @StartChatSourceCode int from,
            @StatStartChatErrorCode int errorCode) {
        // The error code is sent as a string under the key errorCode; for example, 101 becomes
        // "101".
        Map<String, String> map = new HashMap<>();
        map.put("errorCode", String.valueOf(errorCode));
        ImStatisticsLogger.reportEventWithExtras(chatType, from, StatEventTypeCode.CODE_START_CHAT_FAILED, map);
    }
}
