/*
 * Response bean for the group member call: the channel and chat id, then one GroupMemberModel per
 * member. Each member can carry business identity details, with label text and icon in EXT, and
 * operator details linking a business user to a chat uid and app ids.
 */
package com.meituan.banma.im_bz.request.gmember;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.base.ImApiResponse;

import java.util.List;

public class GroupMemberResponse extends ImApiResponse {
    // im通道
    public int channel;

    // 会话Id
    public long chatId;

    // 群成员列表
    public List<GroupMemberModel> groupMemberList;


    /**
     * forbid and allowSingleChat are int flags as sent by the server.
     */
    public static class GroupMemberModel extends BaseBean {
        // 角色类型
        public int roleType;
        // 用户id
        public long dxId;
        // 用户姓名
        public String name;
        // 头像
        public String avatarUrl;
        // 群成员是否被禁言
        public int forbid;
        // 是否允许发送单聊消息
        public int allowSingleChat;
        // 业务方身份信息
        public BusinessUserInfo businessUserInfo;
        // 操作者信息
        public OperationUserInfo operationUserInfo;
        // appId
        public int appId;
    }

    public static class EXT extends BaseBean {
        // 身份标签描述
        public String identifyLabelDesc;
        // 身份标签图标
        public String identifyLabelIcon;
    }

    /**
     * The phone number arrives both masked for display and encrypted.
     */
    public static class BusinessUserInfo extends BaseBean {
        // 业务用户Id
        public long bmUserId;
        // 手机号脱敏
        public String desensitizedPhone;
        // 手机号加密
        public String encryptPhone;
        // 扩展信息
        public EXT ext;
        // 身份类型
        public int type;
    }

    /**
     * appIds is a list, so one operator may map to several app ids.
     */
    public static class OperationUserInfo extends BaseBean {
        // 业务用户Id
        public long bmUserId;
        // 用户Id，对应dx用户Id
        public long uid;
        // appId，对应dx用户appId
        public List<Integer> appIds;
    }
}
