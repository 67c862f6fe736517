/*
 * Copies the user's silenced chat list from ImBzPresenter's user info onto the shared param, then
 * calls forwardToNext; this step does not fail.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.nativecore.NativeLogger;

/**
 * 获取IM相关用户数据
 */
public class FetchSiteUserInfoTask extends SessionOpener<AccessSiteChatParam> {
    @Override
    public void open(final AccessSiteChatParam chatParam) {
        NativeLogger.log("FetchUserInfoTask", "fetch site chat userinfo.");
        ImUserInfo info = ImBzPresenter.getInstance().fetchUserInfo();

        // A missing user info or missing silenceChatInfo both leave silenceChatList null rather
        // than stopping the chain.
        chatParam.silenceChatList = (info != null && info.silenceChatInfo != null) ? info.silenceChatInfo.chatList : null;
        forwardToNext(chatParam);
    }
}
