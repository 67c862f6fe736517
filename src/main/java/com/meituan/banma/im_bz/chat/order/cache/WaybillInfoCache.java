package com.meituan.banma.im_bz.chat.order.cache;

import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Waybill data of the order chats, kept in memory by waybill id (ImBzWaybillId matches on the
 * logistics id, or else on the platform order id and platform).
 */
public class WaybillInfoCache {

    private final Map<ImBzWaybillId, ImWaybillInfo.WaybillData> waybills = new ConcurrentHashMap<>();

    public void putWaybillData(ImBzWaybillId waybillId, ImWaybillInfo.WaybillData data) {
        waybills.put(waybillId, data);
    }

    public ImWaybillInfo.WaybillData getWaybillData(ImBzWaybillId waybillId) {
        return waybillId == null ? null : waybills.get(waybillId);
    }
}
