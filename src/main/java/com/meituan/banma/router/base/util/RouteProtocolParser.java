/*
 * Checks a route protocol string and reports the result through a callback. parse deserializes the
 * JSON into a ProtocolBean with fastjson, runs its checks in a fixed order and stops at the first
 * failure. Failures go through reportError, which notifies the callback first and then logs the
 * raw protocol together with the scheme.
 */
package com.meituan.banma.router.base.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.protocol.ProtocolBean;

public class RouteProtocolParser {

    public interface ParseCallback {

        void onParseError(int errorCode);

        void onParseSuccess(ProtocolBean protocolBean);
    }

    /**
     * The data logged here may be null when the code is 101.
     */
    private static void reportError(int errorCode, String protocol, String scheme, ParseCallback parseCallback) {
        parseCallback.onParseError(errorCode);
        Logger.error("ProtocolParser", "route协议解析失败：" + errorCode + "\n协议内容：" + protocol + "\n" + scheme);
    }

    /**
     * The first failing check wins, in this order: 101 empty, 102 unparsable, 103 no target or
     * path, 104 page type outside 1–13, 400 target not starting with scheme.
     */
    public static void parse(String data, String scheme, ParseCallback parseCallback) {
        Logger.debug("ProtocolParser", "parsing route protocol: " + data);
        try {
            if (data == null || data.isEmpty()) {
                reportError(101, data, scheme, parseCallback);
                return;
            }
            ProtocolBean protocolBean = JSON.parseObject(data, ProtocolBean.class);
            if (protocolBean == null) {
                reportError(102, data, scheme, parseCallback);
            } else if (TextUtils.isEmpty(protocolBean.getTarget()) || TextUtils.isEmpty(protocolBean.getPath())) {
                reportError(103, data, scheme, parseCallback);
            } else if (protocolBean.getPageType() > 13 || protocolBean.getPageType() < 1) {
                reportError(104, data, scheme, parseCallback);
            } else if (protocolBean.getTarget() != null && !protocolBean.getTarget().startsWith(scheme)) {
                reportError(400, data, scheme, parseCallback);
            } else {
                parseCallback.onParseSuccess(protocolBean);
            }
        } catch (JSONException e) {
            reportError(102, data, scheme, parseCallback);
        } catch (Exception e) {
            parseCallback.onParseError(110);
            Logger.error("ProtocolParser", "route协议解析异常：" + e.getMessage() + "\n协议内容：" + data);
        }
    }
}
