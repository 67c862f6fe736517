/*
 * Pairs a template id with display info made of one BaseContentBean and one
 * ChatOrderDisplayInfo.EventHandlerBean; these are plain fields with no logic.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;

public class ChatOrderDisplayModuleBean extends BaseBean {
    public String templateId;
    public DisplayInfoBean displayInfo;

    public static class DisplayInfoBean extends BaseBean{
        public BaseContentBean content;
        public ChatOrderDisplayInfo.EventHandlerBean eventHandle;
    }
}
