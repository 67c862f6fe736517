package com.meituan.banma.im_bz.chat.site.beans;

import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.core.base.ChatContracts;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;

import java.util.List;

/**
 * 站点群聊页面 access 参数
 */
public class AccessSiteChatParam extends BaseAccessChatParam implements ChatContracts.ContractConfigSink {

    // 聊天窗口接口依赖数据
    public ImChatInfoResponse chatInfoResponse;

    // 免打扰聊天
    public List<ImUserInfo.Chat> silenceChatList;

}
