package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;

/**
 * Receives the event bean a countdown raises when its remaining time reaches zero.
 */
public interface EventHandler {
    void handleEvent(ChatOrderDisplayInfo.EventHandlerBean eventHandlerBean);
}
