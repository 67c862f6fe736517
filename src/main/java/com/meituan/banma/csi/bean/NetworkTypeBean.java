/*
 * Holds one network type string.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class NetworkTypeBean extends BaseBean {
    public String networkType;
}
