/*
 * Event names for chat-start statistics. ChatStarterProxy reports CODE_START_CHAT when a start
 * begins and CODE_START_CHAT_FAILED, with an errorCode extra, when the start is refused.
 */
package com.meituan.banma.im_bz.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatEventTypeCode {
    /** 开始打开openIM会话 **/
    String CODE_START_OPENIMSESSION = "openBridgeStart";
    /** openIM会话打开成功 **/
    String CODE_OPENIMSESSION_SUCCESS = "openBridgeSucc";
    /** 开始打开聊天 **/
    String CODE_START_CHAT = "openSessionStart";
    /** 打开聊天成功-进入聊天界面 **/
    String CODE_START_CHAT_SUCCESS = "openSessionSucc";
    /** 打开聊天失败- 聊天界面无法跳转 **/
    String CODE_START_CHAT_FAILED = "openSessionSuccFailed";
}
