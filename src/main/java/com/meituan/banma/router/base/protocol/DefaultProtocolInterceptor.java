/*
 * Checks a route before it opens. It rejects a null bean (101) and an empty target or path (103).
 * For page type 1 only, it also rejects data missing a required parameter (105) or failing the
 * parameter's declared type (108). Exceptions inside the try become 110. Parameter rules come from
 * SchemeRegistry.paramConfigs, keyed by the bean's path.
 */
package com.meituan.banma.router.base.protocol;

import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.define.SchemeRegistry;
import com.meituan.banma.router.base.degrade.RoutePageDegradeDataModel;
import com.meituan.banma.routerconfig.annotation.Param;
import com.meituan.banma.routerconfig.param.ParamConfig;

import java.util.Map;

@SuppressWarnings("all")
public class DefaultProtocolInterceptor implements ProtocolInterceptor {

    private static final String TAG = "DefaultProtocolInterceptor";

    @Override
    public void intercept(int pageType, ProtocolDataBean<Map<String, String>> bean, InterceptorCallback callback) {
        Logger.info(TAG, "checking route protocol " + bean
                + " pagetype " + pageType);
        try {
            if (null == bean) {
                callback.onReject(101);// reject this
                return;
            }

            if(TextUtils.isEmpty(bean.getTarget()) || TextUtils.isEmpty(bean.getPath())){
                callback.onReject(103);// reject this
                return;
            }

            // On failure, checkParams has already called onReject, so this branch only logs and
            // returns.
            if (!checkParams(pageType, bean, callback)) {
                Logger.error(TAG, "paramDegrade==" + RoutePageDegradeDataModel.getInstance().isParamDegraded() + " pageType==" + pageType);
                return;
            }

            callback.onContinue();

        } catch (Exception e) {
            Logger.error(TAG, "跳转route协议校验异常：" + e.getMessage() + "\n协议：" + bean.toString()
                    + " pagetype " + pageType);
            callback.onReject(110);

        }
    }

    /**
     * 检查参数
     */
    public boolean checkParams(int pageType, ProtocolDataBean<Map<String, String>> bean, InterceptorCallback callback) {
        // Rules are skipped when degrading is on, for every page type other than 1, when no rules
        // exist, or when this path has none.
        if (RoutePageDegradeDataModel.getInstance().isParamDegraded()) {
            return true;
        }
        if (pageType != 1) {
            return true;
        }
        Map<String,ParamConfig[]> paramsMap = SchemeRegistry.paramConfigs;
        if (null == paramsMap || paramsMap.isEmpty()) {
            return true;
        }

        Map<String,String> dataMap = bean.getData();
        ParamConfig[] params = paramsMap.get(bean.getPath());
        if (null == params || params.length == 0 ) {
            // 当前路由照旧，未配置检查参数
            return true;
        }
        // Rules run in array order, and the first failing rule sets the rejection code. Null rules
        // and rules without a name or type are ignored. A missing or empty value fails only a
        // required parameter (105); an absent optional one is not type-checked. Example: a
        // required Int rule "id" with data {"id":"abc"} passes the presence test, then parseInt
        // throws, giving 108.
        for (int i = 0; i < params.length; i++) {
            ParamConfig paramConfig = params[i];
            if (paramConfig == null) {
                continue;
            }
            String paramName = paramConfig.name;
            Param.ParamType paramType = paramConfig.type;
            boolean required = paramConfig.required;

            if(TextUtils.isEmpty(paramName) || paramType == null){
                continue;
            }
            if (dataMap == null || TextUtils.isEmpty(dataMap.get(paramName))) {
                if (required) {
                    Logger.error(TAG,"   缺少关键参数" + paramName);
                    if(callback != null) {
                        callback.onReject(105);// reject this
                    }
                    return false;
                } else {
                    continue;
                }
            }
            // 类型检查
            if (!checkParamType(dataMap.get(paramName), paramType)){
                if(callback != null) {
                    callback.onReject(108);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 验证类型，可各自扩展
     */
    public boolean checkParamType(String paramValue, Param.ParamType paramType){
        try{
            switch (paramType) {
                case Int:
                    Integer.parseInt(paramValue);
                    break;
                case Byte:
                    Byte.parseByte(paramValue);
                    break;
                case Long:
                    Long.parseLong(paramValue);
                    break;
                case Short:
                    Short.parseShort(paramValue);
                    break;
                case Float:
                    Float.parseFloat(paramValue);
                    break;
                case Double:
                    Double.parseDouble(paramValue);
                    break;
                case Boolean:
                    if(!paramValue.equalsIgnoreCase("true") && !paramValue.equalsIgnoreCase("false")) {
                        return false;
                    }
                    break;
                default :
                    break;
            }
        }catch (Exception ex){
            Logger.error(TAG,"类型转换异常" + paramValue + "不是" + paramType.name() + "类型");
            return false;
        }

        return true;
    }
}
