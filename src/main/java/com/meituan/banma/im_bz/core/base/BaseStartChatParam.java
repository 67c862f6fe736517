/*
 * Holds the caller's arguments for starting a chat: context, source, chat type and automatic
 * actions. The three-argument setter turns raw text and image paths into a StartChatAutoParams
 * through the interface's default builder and then stores it, so both setChatAutoParams overloads
 * write the same field.
 */
package com.meituan.banma.im_bz.core.base;

import android.content.Context;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.common.StartChatAutoParams;

import java.util.List;

public class BaseStartChatParam extends BaseBean implements ChatParams.StartChatParam {
    /**
     * context
     */
    private Context context;
    /**
     * 会话来源,埋点用
     */
    private int from;
    /**
     * 会话类型
     */
    private int chatType;
    public boolean isImDialogMode = false;
    /**
     * 自动action参数封装
     */
    private StartChatAutoParams autoParams;

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Not declared in StartChatParam, so reading the context needs the concrete type.
     */
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public int getFrom() {
        return this.from;
    }

    public void setChatAutoParams(StartChatAutoParams autoParams) {
        this.autoParams = autoParams;
    }

    @Override
    public void setChatAutoParams(String fillingMessage, String autoSendText, List<String> autoSendImages) {
        StartChatAutoParams autoParams = createAutoParams(fillingMessage, autoSendText, autoSendImages);
        this.setChatAutoParams(autoParams);
    }

    public StartChatAutoParams getChatAutoParams() {
        return autoParams;
    }
}
