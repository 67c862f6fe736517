package com.meituan.banma.im_bz.service.msi.std;

import com.meituan.banma.im_bz.service.msi.ImUnreadCounter;
import com.meituan.banma.im_bz.service.msi.UnreadCountResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

/**
 * MSI call getIMStandardUnreadCount (scope banma): the unread messages of the rider's site chats.
 */
public class GetStdImUnreadCount implements IMsiApi {

    @MsiApiMethod(name = "getIMStandardUnreadCount", response = UnreadCountResponse.class, scope = "banma")
    public void getIMStandardUnreadCount(ApiContext apiContext) {
        apiContext.onSuccess(new UnreadCountResponse(ImUnreadCounter.siteChats()));
    }
}
