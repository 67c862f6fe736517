/*
 * Groups permission codes for chat UI features into nested source-only annotations, one per screen
 * area. The hundreds digit tells the areas apart. The send area uses 1 to 3, the extend area 201
 * to 205, message handling 301 to 311, the common chat area 401 to 407, and the display area 501.
 * A code can therefore be placed in its area from its value alone; for example, 304 falls in
 * message handling.
 */
package com.meituan.banma.im_bz.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation types nested in an interface are implicitly public and static, so they need no
 * modifiers.
 */
public interface PermissionCode {

    /**
     * Within this area the declaration order differs from value order: voice is 1, emoji is 2 and
     * quick message is 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionCodeSendArea {
        /** 表情 **/
        int CODE_SENDAREA_EMOJI = 2;
        /** 快捷消息 **/
        int CODE_SENDAREA_QUICK_MSG = 3;
        /** 语音消息 **/
        int CODE_SENDAREA_VOICE_MSG = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionCodeExtendArea {
        /** 日历 **/
        int CODE_EXTENDAREA_CALENDAR = 205;
        /** 位置 **/
        int CODE_EXTENDAREA_LOCATION = 204;
        /** 照片 **/
        int CODE_EXTENDAREA_PHOTO = 203;
        /** 拍摄 **/
        int CODE_EXTENDAREA_TAKEPHOTO = 201;
        /** 视频 **/
        int CODE_EXTENDAREA_VIDEO = 202;
    }

    /**
     * A new message-handling code should take the next free value, 312, so it stays inside the 3xx
     * range.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionCodeMsgHandleArea {
        /** 消息处理 - 复制 **/
        int CODE_MSGHANDLEAREA_COPY = 301;
        /** 消息处理 - 转发 **/
        int CODE_MSGHANDLEAREA_TRANSMIT = 302;
        /** 消息处理 - 引用 **/
        int CODE_MSGHANDLEAREA_QUOTE_REPLY = 303;
        /** 消息处理 - 消息撤回 **/
        int CODE_MSGHANDLEAREA_UNDO = 304;
        /** 消息处理 - 多选 **/
        int CODE_MSGHANDLEAREA_MULTIPLE_CHOICE = 305;
        /** 消息处理 - 逐条转发 **/
        int CODE_MSGHANDLEAREA_TRANSMIT_ITEM_BY_ITEM = 306;
        /** 消息处理 - 组合转发 **/
        int CODE_MSGHANDLEAREA_TRANSMIT_COMBINE = 307;
        /** 消息处理 - 消息举报 **/
        int CODE_MSGHANDLEAREA_REPORT_MSG = 308;
        /** 消息处理 - 引用回复入口展示 **/
        int CODE_MSGHANDLEAREA_QUOTE_REPLY_RECEIVE = 309;
        /** 消息处理 - 引用回复跳到对应消息 **/
        int CODE_MSGHANDLEAREA_QUOTE_REPLY_COMPLETE = 310;
        /** 消息处理 - 管理员撤回功能*/
        int CODE_MSGHANDLEAREA_UNDO_AS_ADMIN = 311;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionCodeChatCommonArea {
        /** 撤回之后重新编辑 **/
        int CODE_CHATCOMMONAREA_UNDO_EDIT_AGAIN = 401;
        /** @部分群成员 **/
        int CODE_CHATCOMMONAREA_AT_PART = 402;
        /** @所有人 **/
        int CODE_CHATCOMMONAREA_AT_ALL = 403;
        /** @ME特殊标记 **/
        int CODE_CHATCOMMONAREA_AT_ME_SPECIAL_DISPLAY = 404;
        /** 消息置灰+已读未读+未读数 **/
        int CODE_CHATCOMMONAREA_MSG_READ_DISPLAY = 405;
        /** 群公告 **/
        int CODE_CHATCOMMONAREA_ANNOUNCEMENT_DISPLAY = 406;
        /** 运单信息展示 **/
        int CODE_CHATCOMMONAREA_WAYBILL_INFO_DISPLAY = 407;
    }

    /**
     * This area has a single code so far; further display codes would continue from 502.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionCodeChatDisplayArea {
        /** 群禁言和静音图标展示 **/
        int CODE_CHATDISPLAYAREA_SILENCE_ICON_DISPLAY = 501;
    }
}
