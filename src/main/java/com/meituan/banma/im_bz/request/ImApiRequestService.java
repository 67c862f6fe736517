package com.meituan.banma.im_bz.request;

import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

import rx.Observable;

/**
 * IM backend calls addressed by full URL (swimlane base + path), with the swimlane params as
 * headers.
 */
public interface ImApiRequestService {
    @FormUrlEncoded
    @POST
    Observable<BaseBanmaResponse<ImWaybillInfo>> getWaybillInfoForIm(@Url String url, @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> header);
}
