/*
 * Response bean for the IM waybill query, where BaseWaybillInfo is parameterised with WaybillData.
 * ImWaybillInfoRequest walks those entries as waybillDataList. Each WaybillData pairs a display
 * string with a CompatibleData block of order, recipient, platform and rider fields.
 */
package com.meituan.banma.im_bz.request.waybill;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.waybill.base.BaseWaybillInfo;

public class ImWaybillInfo extends BaseWaybillInfo<ImWaybillInfo.WaybillData> {

    public static class WaybillData extends BaseBean {

        public String displayInfo;
        public CompatibleData compatibleData;
    }

    /**
     * logisticsOrderId, platformOrderId and platformId here form the ImBzWaybillId key that
     * ImWaybillInfoRequest caches under. A WaybillData whose compatibleData is null is therefore
     * never cached.
     */
    public static class CompatibleData extends BaseBean {

        public int status;
        public int orderStatus;
        public double recipientLng;
        public double recipientLat;
        public String recipientAddress;
        public String senderName;
        public int businessType;
        public String logisticsOrderId;
        public String recipientName;

        public long platformPoiId;
        public String cityId;
        public int platformId;
        public String platformOrderId;
        public String encryptRecipientPhone;
        public String platformEncryptPoiId;

        public long executeJobRiderId;
        public int finishTime;
        public String poiSeq;
        public int booked;
        public long platformOrderTime;

    }
}
