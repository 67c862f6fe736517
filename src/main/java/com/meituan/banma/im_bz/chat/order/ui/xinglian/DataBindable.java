/*
 * Contract for views bound to a BaseBean subtype, exposing that type's class.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian;

import com.meituan.banma.base.common.model.BaseBean;

public interface DataBindable<T extends BaseBean> {
    Class getTClass();

    void setData(T data);
}
