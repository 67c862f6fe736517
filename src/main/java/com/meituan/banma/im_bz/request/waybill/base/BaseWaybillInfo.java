package com.meituan.banma.im_bz.request.waybill.base;

import com.meituan.banma.im_bz.request.base.ImApiResponse;

import java.util.List;

/**
 * Waybill-info response: one entry for each requested waybill id, in request order.
 */
public class BaseWaybillInfo<D> extends ImApiResponse {

    public List<D> waybillDataList;

    public D getFirstWaybillData() {
        return waybillDataList == null || waybillDataList.isEmpty() ? null : waybillDataList.get(0);
    }
}
