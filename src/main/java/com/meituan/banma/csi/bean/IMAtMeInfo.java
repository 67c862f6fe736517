/*
 * Holds gid, the sender uid fromUid and the sender name fromName for a mention.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public
class IMAtMeInfo extends BaseBean {
    public long gid;
    public long fromUid;
    public String fromName;

    public IMAtMeInfo(long gid, long fromUid, String fromName) {
        this.gid = gid;
        this.fromUid = fromUid;
        this.fromName = fromName;
    }
}
