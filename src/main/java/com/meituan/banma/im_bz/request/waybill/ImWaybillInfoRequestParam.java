/*
 * Request parameter for the waybill query, typed to an id that adds platformPoiId,
 * platformPoiIdStr and cityId to ImBzWaybillId. ImWaybillInfoRequest reads the ids string and the
 * source from the BaseWaybillReqParam base.
 */
package com.meituan.banma.im_bz.request.waybill;

import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.im_bz.request.waybill.base.BaseWaybillReqParam;

public class ImWaybillInfoRequestParam extends BaseWaybillReqParam<ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId> {

    private static final String TAG = "ImWaybillInfoRequestParamIds";

    public static class ImWaybillInfoRequestParamId extends ImBzWaybillId {
        public long platformPoiId;
        public String platformPoiIdStr;
        public int cityId;

        /**
         * Leaves platformPoiId and cityId at 0 and platformPoiIdStr null, so only the three base
         * id parts are set.
         */
        public ImWaybillInfoRequestParamId(String logisticsOrderId, String platformOrderId, int platformId) {
            super(logisticsOrderId, platformOrderId, platformId);
        }

        /**
         * Sets the three base parts through super first, then the three extra fields as given.
         */
        public ImWaybillInfoRequestParamId(String logisticsOrderId, String platformOrderId, int platformId, long platformPoiId, String platformPoiIdStr, int cityId) {
            super(logisticsOrderId, platformOrderId, platformId);
            this.platformPoiId = platformPoiId;
            this.platformPoiIdStr = platformPoiIdStr;
            this.cityId = cityId;
        }
    }
}
