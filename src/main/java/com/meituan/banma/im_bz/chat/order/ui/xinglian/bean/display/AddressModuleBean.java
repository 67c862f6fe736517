/*
 * Carries an indicator, a template id and display info made of one BaseContentBean and one
 * ChatOrderDisplayInfo.EventHandlerBean, with no logic of its own.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;

public class AddressModuleBean extends BaseBean {
    public int indicator;
    public String templateId;
    public DisplayInfoBean displayInfo;

    public static class DisplayInfoBean extends BaseBean{
        public BaseContentBean content;
        public ChatOrderDisplayInfo.EventHandlerBean eventHandle;
    }
}
