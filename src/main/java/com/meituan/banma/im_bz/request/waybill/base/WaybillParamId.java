package com.meituan.banma.im_bz.request.waybill.base;

/**
 * One waybill id of a waybill-info request; check tells whether it holds enough to look the
 * waybill up.
 */
public interface WaybillParamId {

    boolean check();
}
