/*
 * Callbacks through which the presenter reads the current chat info and pushes chat-info, role,
 * forbid, silence-list, divider and permission changes onto the site chat screen.
 */
package com.meituan.banma.im_bz.chat.site.ui;

import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;

import java.util.List;

public interface SiteChatView {
    ImChatInfoResponse buildFunctionMap();

    void hideTopDivider();

    void updateChatInfo(ImChatInfoResponse chatInfoResponse);

    void updateUserRole(int role);

    void sendAutoImages(List<ImUserInfo.Chat> chats);

    void updateGroupForbid(int forbid, String forbidMsg);

    void updateUserForbid(int forbid, String forbidMsg);

    void initPermissions();
}
