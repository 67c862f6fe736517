package com.meituan.banma.nativecore;

import com.meituan.banma.im_bz.chat.order.beans.StartOrderChatParams;
import com.meituan.banma.im_bz.chat.order.task.OrderChatStarter;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.ImChatManager;

/**
 * Opens a chat screen for the native side (an IM push, a notification tap).
 */
public class NativeChatLauncher {

    public static void startChat(StartSiteChatParam param) {
        ImChatManager.getInstance().startSiteChat(param);
    }

    public static void startChat(StartOrderChatParams param) {
        OrderChatStarter.start(param);
    }
}
