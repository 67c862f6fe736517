/*
 * Integer codes for where a chat was opened, used as the from argument in ChatStarterProxy logging
 * and statistics; 0 stands for an unknown source.
 */
package com.meituan.banma.im_bz.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StartChatSourceCode {
    /** 未知*/
    int CODE_START_CHAT_FROM_UNKNOWN = 0;
    /** 运单列表 **/
    int CODE_START_CHAT_FROM_ORDER_LIST = 1;
    /** 运单详情 **/
    int CODE_START_CHAT_FROM_ORDER_DETAIL = 2;
    /** 公域消息列表 **/
    int CODE_START_CHAT_FROM_NC_LIST = 3;
    /** 推送栏 **/
    int CODE_START_CHAT_FROM_PUSH = 4;
    /** 在线IM场景回调 **/
    int CODE_START_CHAT_FROM_ONLINE_IM_CALLBACK = 5;
}
