package com.meituan.banma.im_bz.request.waybill.base;

import com.google.gson.Gson;
import com.meituan.banma.im_bz.request.base.ImApiParam;

import java.util.List;

/**
 * Parameters of a waybill-info request: the waybill ids to look up, sent as one JSON array, and
 * the source the request comes from.
 */
public class BaseWaybillReqParam<I extends WaybillParamId> extends ImApiParam {

    public List<I> ids;

    public int source;

    public I getFirstParamId() {
        return ids == null || ids.isEmpty() ? null : ids.get(0);
    }

    public String getIdsParam() {
        return new Gson().toJson(ids);
    }

    public int getSource() {
        return source;
    }
}
