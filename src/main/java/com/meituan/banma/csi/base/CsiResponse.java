/*
 * Response bean for CSI calls, built through static factories whose type field holds a
 * ResponseType name, and turned into JSON by toJson.
 */
package com.meituan.banma.csi.base;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;

public class CsiResponse<T> extends BaseBean {

    public static final int STATUS_CODE_SUCCESS = 200;

    public enum ResponseType {

        // 同步调用
        returnValue,

        // 异步回调
        callbackValue,

        // 事件通信
        broadcastEvent
    }

    /**
     * Copies name and callbackId from the request; with a null request both stay null, as in
     * positiveEventResponse.
     */
    public CsiResponse(CsiRequest request) {
        if (request != null) {
            name = request.name;
            callbackId = request.callbackId;
        }
    }

    public int statusCode;
    public int businessCode;

    public String statusMsg;

    public String name;

    /**
     * 业务数据字段
     */
    public T body;

    public String type;

    public String callbackId;

    // 成功

    public static <T> CsiResponse positiveResponse(CsiRequest request, T data, ResponseType type) {
        // Success replies always carry statusCode 200, the ResponseType's name as type and the
        // data as body.
        CsiResponse r = new CsiResponse(request);
        r.statusCode = STATUS_CODE_SUCCESS;
        r.type = type.name();
        r.body = data;
        return r;
    }

    public static <T> CsiResponse positiveEventResponse(String eventName, T data) {
        // Event replies have no request, so name comes from eventName and callbackId stays null.
        CsiResponse r = new CsiResponse(null);
        r.name = eventName;
        r.statusCode = STATUS_CODE_SUCCESS;
        r.type = ResponseType.broadcastEvent.name();
        r.body = data;
        return r;
    }

    // 失败

    public static <T> CsiResponse negativeResponse(CsiRequest request, CsiException e, ResponseType type) {
        CsiResponse r = new CsiResponse(request);

        // System exceptions put their code into statusCode; any other CsiException yields
        // statusCode 200 with its code as businessCode and its body as body. Either way its msg
        // becomes statusMsg.
        if (e instanceof CsiSystemException) {
            r.statusCode = e.code;
        } else {
            r.statusCode = STATUS_CODE_SUCCESS;
            r.businessCode = e.code;
            r.body = e.body;
        }
        r.type = type.name();
        r.statusMsg = e.msg;
        return r;
    }

    public String toJson() {
        String jsonResp = "";
        try {
            // On a BusinessException from JsonUtil the error is logged and "" is returned.
            jsonResp = JsonUtil.toJson(this);
        } catch (BusinessException e) {
            Logger.print(TAG, e);
        }
        return jsonResp;
    }
}
