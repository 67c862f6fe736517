/*
 * Pairs an auto tip-bar entry with the int given as the second constructor argument; TipBarCache
 * keeps a string-keyed map of these.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class MainAutoTipBarBean extends BaseBean {
    public TipActionBean.AutoTipBarBean autoTipBarBean;
    public int isHanged;

    public MainAutoTipBarBean(TipActionBean.AutoTipBarBean autoTipBarBean, int i) {
        this.autoTipBarBean = autoTipBarBean;
        this.isHanged = i;
    }
}
