/*
 * Holds the IM module's shared constants as nested annotation types: channel IDs, chat states and
 * types, member roles, memory cache keys and notification action strings. Each annotation has
 * SOURCE retention, so none of them reaches the class file. They serve as value-set markers on
 * parameters; for example, ChatStarterProxy.reportStartChatFailed tags its chatType int with
 * ChatType. Fields declared in an annotation are implicitly public static final, so callers read
 * them as plain constants.
 */
package com.meituan.banma.im_bz.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used only as a namespace for the nested annotation types; it holds no state of its own.
 */
public class ImBzConstants {

    /**
     * Channel IDs are declared as short, so any new ID must fit the short range, which tops out at
     * 32767.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImBzChannel {
        /** 默认IM渠道ID */
        short IM_CHANNEL_DEFAULT = 0;
        /** 外卖送餐业务IM渠道ID */
        short IM_CHANNEL_WAIMAI = 1001;
        /** 跑腿送餐业务IM渠道ID */
        short IM_CHANNEL_PAOTUI = 1013;
        /** 外卖CBD送餐业务IM渠道ID */
        short IM_CHANNEL_CBD = 1025;
        /** 语音对讲IM渠道ID*/
        short IM_CHANNEL_VOICE_INTERCOM = 1055;
        /** 公海清云业务IM渠道ID */
        short IM_CHANNEL_PUB_QINGYUN = 1079;
        /** 同城跑腿业务IM渠道ID */
        short IM_CHANNEL_PAOTUI_B = 1043;
        /** 站点内聊-单聊IM渠道ID */
        short IM_CHANNEL_SITE_SINGLE = 1145;
        /** 站点内聊-群聊IM渠道ID */
        short IM_CHANNEL_SITE_GROUP = 1146;
    }

    /**
     * Chat open or closed states as ints, with 1 for normal and 2 for closed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatState {
        int CHAT_STATE_NORMAL = 1;
        int CHAT_STATE_CLOSED = 2;
    }

    /**
     * These are the values expected by the chatType parameter of
     * ChatStarterProxy.reportStartChatFailed and by the statistics calls. The unknown type uses
     * 100, well apart from the real types 1 to 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatType {
        /** 任务ID聊天 */
        int CHAT_TYPE_ORDER = 1;
        /** 站点内聊 */
        int CHAT_TYPE_SITE = 2;
        /** 公海聊天 */
        int CHAT_TYPE_PUB = 3;
        /** 未知类型 */
        int CHAT_TYPE_UNKNOWN = 100;
    }

    /**
     * Single versus group as 1 and 2, which is a separate value set from the site chat codes 21
     * and 22 below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatInfoChatType {
        int CHAT_INFO_CHAT_TYPE_SINGLE = 1;
        int CHAT_INFO_CHAT_TYPE_GROUP = 2;
    }

    /**
     * 站点内聊会话类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatTypeSite {
        /** 站点内聊-单聊 */
        int CHAT_TYPE_SITE_SINGLE = 21;
        /** 站点内聊-群聊 */
        int CHAT_TYPE_SITE_GROUP = 22;
    }

    /**
     * The values do not follow declaration order: moderator is 1, administrator is 2 and
     * participant is 3. Match roles by name, not by position in this list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoleType {
        /** 管理员 */
        int ADMINISTRATOR = 2;
        /** 版主 */
        int MODERATOR = 1;
        /** 成员 */
        int PARTICIPANT  = 3;
    }

    /**
     * Each key is a distinct string, so entries stored under different keys cannot overwrite one
     * another in the cache.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImBzMemoryCacheKey {
        /** IM启动信息缓存key */
        String IM_LOGIN_INFO_KEY = "BMPIMLoginInfoKey";
        /** IM配置信息缓存key */
        String IM_CONFIG_LOCAL_KEY = "BMPIMConfigItemLocalKey";
        /** IM权限信息缓存key */
        String IM_PERMISSION_LOCAL_KEY = "BMPIMPermissionItemLocalKey";
        /** IM开关key */
        String IM_SWITCH_KEY = "BMPIMSwitchKey";
        /** 站点聊天基本信息缓存key */
        String IM_SITE_CHAT_INFO_KEY = "BMPIMSiteChatInfoKey";
        /** 个人信息缓存key */
        String IM_PERSONAL_INFO_KEY = "BMPIMPersonalInfoKey";
        /** 缓存群成员信息的key */
        String IM_GROUP_MEMBERS_INFO_KEY = "BMPIMGroupMembersInfoKey";
        /** 缓存的当前IM频道cityId的key */
        String IM_HOST_USER_CITY_ID_KEY = "BMPHostUserCityIdKey";
    }

    /**
     * IM通知action
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImBzMsiNotifyAction {
        /** 登录成功 */
        String IM_ACCOUNT_LOGIN_SUCC_ACTION = "im_dxAccountLoginSuccNotification";
        /** 帐号退出(被踢) */
        String IM_ACCOUNT_LOGOUT_ACTION = "im_accountLogoutNotification";
        /** 未读数发生变化 */
        String IM_STD_UNREAD_COUNT_CHANGED_ACTION = "im_unreadCountChanged";
        /** 运单维度uuid未读数发生变化 */
        String IM_WAYBILL_UNREAD_COUNT_CHANGED_ACTION = "im_waybillUnreadCountChanged";
    }

    /**
     * 站点内聊通知action
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImBzMsiSiteNotifyAction {
        /** 添加群成员事件通知 */
        String IM_ADD_GROUP_MEMBERS = "im_addGroupMembers";
        /** 踢除群成员事件通知 */
        String IM_GROUP_MEMBERS_REMOVED = "im_removeGroupMembers";
        /** 创建或加入群组事件通知 */
        String IM_CREATE_GROUP = "im_createGroup";
        /** 解散或退出群组事件通知 */
        String IM_DISSOLVE_GROUP = "im_dissolveGroup";
        /** 群组信息发生修改 */
        String IM_GROUP_INFO_CHANGED = "im_groupInfoChanged";
        /** 对指定成员群组消息禁言 */
        String IM_GROUP_SILENCE_STATUS_CHANGED = "im_groupSilenceStatusChanged";
        /** 对群组的消息免打扰设置改变 */
        String IM_GROUP_MUTE_STATUS_CHANGED = "im_groupMuteStatusChanged";
        /** 指定群组成员消息免打扰状态改变 */
        String IM_GROUP_MEMBER_MUTE_STATUS_CHANGED = "im_groupMemberMuteStatusChanged";
        /** 群组角色改变 */
        String IM_GROUP_ROLE_CHANGED = "im_groupRoleChanged";
        /** 群组置顶状态变更 */
        String IM_GROUP_STICK_STATUS_CHANGED = "im_groupStickStatusChanged";

        /** 关闭群成员@列表页面de action string*/
        String IM_CLOSE_AT_GROUP_MEMBER_LIST_PAGE = "im_closeAtGroupMemberListPage";

        /** 群公告发生改变 */
        String IM_GROUP_ANNOUNCE_CHANGED = "im_groupAnnounceChanged";
    }
}
