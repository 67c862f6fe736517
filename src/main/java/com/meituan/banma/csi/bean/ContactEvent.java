/*
 * Records contacts on one waybill: contact type, real and privacy phone numbers, calling number, a
 * count and first and last operation times.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * 注释：联系事件
 */


public class ContactEvent extends BaseBean {
    public String waybillId;
    public int type;
    public String truePhone;
    public String privacyPhone;
    public String callingNum;
    public int count;
    public long firstOperaTime;
    public long lastOperaTime;

    /**
     * Type code that the two-argument constructor always assigns.
     */
    public static final int TYPE_IM = 10;

    /**
     * waybillId arrives as a long and is stored as its decimal string, e.g. 123 becomes "123".
     */
    public ContactEvent(long waybillId, int type, String truePhone, String privacyPhone,
                        String callingNum, int count, long firstOperaTime, long lastOperaTime) {
        this.waybillId = String.valueOf(waybillId);
        this.type = type;
        this.truePhone = truePhone;
        this.privacyPhone = privacyPhone;
        this.callingNum = callingNum;
        this.count = count;
        this.firstOperaTime = firstOperaTime;
        this.lastOperaTime = lastOperaTime;
    }

    /**
     * IM form: sets type to TYPE_IM (10) and leaves the phone fields null and both times 0.
     */
    public ContactEvent(long waybillId, int count) {
        this.waybillId = String.valueOf(waybillId);
        this.type = TYPE_IM;
        this.count = count;
    }
}
