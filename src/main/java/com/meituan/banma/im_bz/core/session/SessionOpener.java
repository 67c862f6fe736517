/*
 * Base of a chain of session openers: each subclass does one step in open and calls forwardToNext
 * to pass the same request on. Links are built with setNextOpener, which returns its argument, so
 * a.setNextOpener(b).setNextOpener(c) builds a three-step chain. applyStartParam must run before
 * any failure or success is reported, because the reports read the chat type and source that it
 * stores.
 */
package com.meituan.banma.im_bz.core.session;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.im_bz.core.base.ChatParams;
import com.meituan.banma.im_bz.service.tracking.ImStatisticsLogger;
import com.meituan.banma.nativecore.NativeUi;

import java.util.HashMap;
import java.util.Map;

public abstract class SessionOpener<T extends ChatParams.ChatConfigSink> {

    /**
     * Static, so every opener of every subclass shares one value, and the latest applyStartParam
     * call wins.
     */
    protected static int chatType = 0;
    protected static int sessionFrom = 0;

    protected SessionOpener nextOpener;

    public void applyStartParam(ChatParams.StartChatParam startChatParam) {
        if (startChatParam == null) {
            return;
        }
        chatType = startChatParam.getChatType();
        sessionFrom = startChatParam.getFrom();
    }

    private static void showLoading() {
        NativeUi.showLoading("\u52a0\u8f7d\u4e2d");
    }

    public void showLoadingInBackground() {
        TaskRunner.runInBackground(() -> showLoading());
    }

    private static void dismissLoading() {
        NativeUi.hideLoading();
    }

    public void dismissLoadingInBackground() {
        TaskRunner.runInBackground(() -> dismissLoading());
    }

    public SessionOpener setNextOpener(SessionOpener nextOpener) {
        this.nextOpener = nextOpener;
        return nextOpener;
    }

    protected void forwardToNext(T t) {
        // The last opener has no next one, so forwarding from it does nothing.
        if (nextOpener != null) {
            nextOpener.open(t);
        }
    }

    protected void reportOpenFailure(int errorCode) {
        Map<String, String> businessParams = new HashMap<>();
        businessParams.put("errorCode", String.valueOf(errorCode));
        ImStatisticsLogger.logOpenSessionFailed(chatType, sessionFrom, "openSessionSuccFailed", businessParams);
    }

    protected void reportOpenSuccess() {
        ImStatisticsLogger.logOpenSession(chatType, sessionFrom, "openSessionSucc");
    }

    public abstract void open(T request);
}
