/*
 * Holds a short channelId, the long sts and an extension string.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class ImMsgBean extends BaseBean{
    public short channelId;
    public long sts;
    public String extension;
}
