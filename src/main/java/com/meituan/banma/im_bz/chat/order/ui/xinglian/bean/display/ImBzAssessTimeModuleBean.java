/*
 * Pairs a template id with display info made of one leftIcon BaseIconBean and four BaseContentBean
 * slots named content, bottomDesc, appendDesc and preContent, all plain fields with no logic.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseIconBean;

public class ImBzAssessTimeModuleBean extends BaseBean {
    public String templateId;
    public DisplayInfoBean displayInfo;

    public static class DisplayInfoBean extends BaseBean{
        public BaseIconBean leftIcon;
        public BaseContentBean content;
        public BaseContentBean bottomDesc;
        public BaseContentBean appendDesc;
        public BaseContentBean preContent;
    }
}
