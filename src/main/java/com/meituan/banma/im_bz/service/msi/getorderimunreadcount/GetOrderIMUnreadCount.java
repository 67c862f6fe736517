package com.meituan.banma.im_bz.service.msi.getorderimunreadcount;

import com.meituan.banma.im_bz.service.msi.ImUnreadCounter;
import com.meituan.banma.im_bz.service.msi.UnreadCountResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

/**
 * MSI call getOrderIMUnreadCount (scope banma): the unread messages of the rider's order chats.
 */
public class GetOrderIMUnreadCount implements IMsiApi {

    @MsiApiMethod(name = "getOrderIMUnreadCount", response = UnreadCountResponse.class, scope = "banma")
    public void getOrderIMUnreadCount(ApiContext apiContext) {
        apiContext.onSuccess(new UnreadCountResponse(ImUnreadCounter.orderChats()));
    }
}
