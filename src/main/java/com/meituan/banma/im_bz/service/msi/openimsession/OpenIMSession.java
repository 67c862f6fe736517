package com.meituan.banma.im_bz.service.msi.openimsession;

import com.meituan.banma.im_bz.chat.pub.beans.StartPubChatParam;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

/**
 * MSI call openImSession (scope banma): opens the chat of the request, a site chat for the site
 * channels and a pub chat otherwise; the chat opens once its data is loaded.
 */
public class OpenIMSession implements IMsiApi {

    @MsiApiMethod(name = "openImSession", request = OpenIMSessionRequest.class, scope = "banma")
    public void openImSession(OpenIMSessionRequest request, ApiContext apiContext) {
        if (request == null || request.chatInfo == null || request.chatInfo.chatId <= 0) {
            apiContext.onError(400, "chatInfo is missing");
            return;
        }
        if (ImUtils.matchesChannelGroupFour(request.chatInfo.channel)) {
            StartSiteChatParam param = new StartSiteChatParam();
            param.chatInfo = request.chatInfo;
            ImChatManager.getInstance().startSiteChat(param);
        } else {
            StartPubChatParam param = new StartPubChatParam();
            param.chatInfo = request.chatInfo;
            ImChatManager.getInstance().startPubChat(param);
        }
        apiContext.onSuccess(null);
    }
}
