package com.meituan.banma.im_bz.service.msi.sf;

import com.meituan.banma.im_bz.service.msi.ImUnreadCounter;
import com.meituan.banma.im_bz.service.msi.UnreadCountResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

/**
 * MSI call getStarFireIMUnreadCount (scope banma): the unread messages of all the rider's chats in the app.
 */
public class GetSFImUnreadCount implements IMsiApi {

    @MsiApiMethod(name = "getStarFireIMUnreadCount", response = UnreadCountResponse.class, scope = "banma")
    public void getStarFireIMUnreadCount(ApiContext apiContext) {
        apiContext.onSuccess(new UnreadCountResponse(ImUnreadCounter.allChats()));
    }
}
