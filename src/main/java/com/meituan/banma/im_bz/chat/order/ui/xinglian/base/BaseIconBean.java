/*
 * Describes an icon by url, with width and height that are 0 unless set.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.base;

import com.meituan.banma.base.common.model.BaseBean;

public class BaseIconBean extends BaseBean {
    public String url;
    public int width = 0;
    public int height = 0;
}
