/*
 * Carries the start parameters for a site group chat: the constructor fixes chat type 2, and
 * selfCheck accepts them only once chatInfo is set.
 */
package com.meituan.banma.im_bz.chat.site.beans;

import com.meituan.banma.im_bz.core.base.BaseStartChatParam;
import com.meituan.banma.im_bz.core.base.ChatContracts;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;

/**
 * 站点群聊 start 参数
 */
public class StartSiteChatParam extends BaseStartChatParam implements ChatContracts.ContractStartChatParam {

    public OpenIMSessionRequest.ChatInfo chatInfo;

    public StartSiteChatParam() {
        setChatType(2);
    }

    public boolean selfCheck() {
        return chatInfo != null;
    }
}
