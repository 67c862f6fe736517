package com.meituan.banma.starfire.jshandler.h5;

import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.utility.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MessageHandler抽象类，这里封装一些公用的回调方法
 */
public abstract class JsBaseHandler implements JsBridge.MessageHandler {

    /**
     * 根据返回码， msg，data， 区分h5在handler function中的response callback
     * @param code 返回码
     * @param msg  附带的信息
     * @param data js返回数据
     * @return 响应json串
     */
    public static String buildResponse(int code, String msg, Object data) {
        Map<String, Object> response = new HashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return JsonUtils.toJson(response);
    }

    public abstract String getHandlerName();
}
