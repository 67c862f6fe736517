/*
 * Two int flags: whether assignment is allowed and whether taking waybills is limited.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class RiderAuthBean extends BaseBean {
    public int isAllowAssign;
    public int isLimitTakeWaybill;
}
