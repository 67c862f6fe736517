package com.meituan.banma.im_bz.common;

import android.text.TextUtils;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.waybill.base.WaybillParamId;

import java.util.Objects;

/**
 * 业务id，用来生成业务id
 */
public class ImBzWaybillId extends BaseBean implements WaybillParamId {

    /**
     * 逻辑业务id
     */
    public String logisticsOrderId;

    /**
     * 平台业务id
     */
    public String platformOrderId;

    /**
     * 平台id
     */
    public int platformId;
    public ImBzWaybillId(String logisticsOrderId, String platformOrderId, int platformId) {
        this.logisticsOrderId = logisticsOrderId;
        this.platformOrderId = platformOrderId;
        this.platformId = platformId;
    }

    /**
     * Valid with a non-empty logistics id, or with a non-empty platform order id plus platformId >
     * 0.
     */
    public boolean check() {
        return checkLogisticsOrderId() || checkPlatformOrderId();
    }

    public boolean checkLogisticsOrderId() {
        return !TextUtils.isEmpty(logisticsOrderId);
    }

    public boolean checkPlatformOrderId() {
        return !TextUtils.isEmpty(platformOrderId) && platformId > 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ImBzWaybillId)) return false;

        ImBzWaybillId ac = (ImBzWaybillId) o;

        // Matches on a non-empty logistics id, or else on the same positive platformId and the
        // same non-empty platform order id.
        return (!TextUtils.isEmpty(this.logisticsOrderId) && Objects.equals(this.logisticsOrderId, ac.logisticsOrderId))
                || (this.platformId > 0 && this.platformId == ac.platformId && !TextUtils.isEmpty(this.platformOrderId) && Objects.equals(this.platformOrderId, ac.platformOrderId));
    }

    @Override
    public int hashCode() {
        // equals matches on either the logistics id or the platform pair, so ids that are equal
        // may share no single field; only a constant hash stays consistent with it.
        return 0;
    }

    public int hashCodeWithLogisticsOrderId() {
        return Objects.hashCode(this.logisticsOrderId);
    }

    public int hashCodeWithPlatformOrderId() {
        // platformOrderId may be null here. Example: platformId 2 gives 62 plus the order
        // id's hash.
        return this.platformId * 31 + Objects.hashCode(this.platformOrderId);
    }
}
