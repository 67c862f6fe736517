/*
 * Parses a JSON route protocol into a ProtocolBean and validates it, giving the callback either
 * the bean or a numeric error code. The checks run in order: empty input gives 101, unparseable
 * JSON or a null bean gives 102, a missing target or path gives 103, a pageType outside 1..13
 * gives 104, and a target not starting with baseScheme gives 400. Any other exception gives 110.
 */
package com.meituan.banma.router.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.protocol.ProtocolBean;

public class ProtocolParser {
    private static final String TAG = "ProtocolParser";

    public interface ParseCallback {
        void onSuccess(ProtocolBean protocolBean);
        void onError(int code);
    }

    public static void parse(String routeProtocol,String baseScheme, @NonNull ParseCallback callback) {
        Logger.info(TAG, "parsing route protocol: " + routeProtocol);
        try {
            if (routeProtocol == null || routeProtocol.isEmpty()) {
                reportError(101,routeProtocol,baseScheme,callback);
                return;
            }
            final ProtocolBean bean = JSON.parseObject(routeProtocol, ProtocolBean.class);
            if (bean == null) {
                reportError(102,routeProtocol,baseScheme,callback);
                return;
            }
            String target = bean.getTarget();
            if(!TextUtils.isEmpty(target) && target.startsWith("icourier://courier.example")){
                bean.setTarget(target.replace("icourier://courier.example/",baseScheme));
            }
            // This runs after the rewrite, so the rewritten target is the one validated.
            if (TextUtils.isEmpty(bean.getTarget()) || TextUtils.isEmpty(bean.getPath())) {
                reportError(103,routeProtocol,baseScheme,callback);
                return;
            }
            //pageType只允许1到13
            if(bean.getPageType() > 13 || bean.getPageType() < 1){
                reportError(104,routeProtocol,baseScheme,callback);
                return;
            }
            //target必须以baseScheme开头
            if(bean.getTarget()!=null){
                String tagetPrefix = baseScheme;
                if(!bean.getTarget().startsWith(tagetPrefix)){
                    reportError(400,routeProtocol,baseScheme,callback);
                    return;
                }
            }
            callback.onSuccess(bean);
        } catch (JSONException jsonException) {
            reportError(102,routeProtocol,baseScheme,callback);
        } catch (Exception ex) {
            // Unlike reportError, this path logs the exception message and leaves out baseScheme.
            callback.onError(110);
            Logger.error(TAG, "route协议解析异常：" +
                    ex.getMessage() + "\n协议内容：" + routeProtocol);

        }
    }

    /**
     * Notifies the callback first, then logs the code with the raw protocol and baseScheme.
     */
    private static void reportError(int errorCode,String protocolContent,String baseScheme, ParseCallback callback){
        callback.onError(errorCode);
        Logger.error(TAG, "route协议解析失败：" + errorCode + "\n协议内容：" + protocolContent+"\n"+baseScheme);
    }
}
