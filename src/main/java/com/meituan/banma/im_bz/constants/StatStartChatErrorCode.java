/*
 * Error codes attached to failed chat-start events. The hundreds digit groups related failures:
 * 1xx covers switch, login, fetch and check steps, while 401 and 501 stand alone. ChatStarterProxy
 * sends 101 when IM dialog mode is off.
 */
package com.meituan.banma.im_bz.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatStartChatErrorCode {
    /** im开关关闭 **/
    int CODE_IM_SWITCH_CLOSED = 101;
    /** im未登录 **/
    int CODE_IM_NOT_LOGIN = 102;
    /** 拉取权限信息失败 **/
    int CODE_FETCH_PERMISSION_FAILED = 103;
    /** 拉取im配置失败 **/
    int CODE_FETCH_STARTUPCONFIG_FAILED = 104;
    /** 拉取运单信息失败 **/
    int CODE_FETCH_WAYBILL_FAILED = 105;
    /** 发起聊天校验失败 **/
    int CODE_START_CHAT_CHECK_FAILED = 106;
    /** IM公海决策失败 **/
    int CODE_PUB_DECISION_FAILED = 107;
    /** supportImInfo判断失败 **/
    int CODE_FETCH_SUPPORTIMINFO_FAILED = 401;
    /** 拉取运单聊天信息失败 **/
    int CODE_FETCH_IMCHATINFO_FAILED = 501;
}
