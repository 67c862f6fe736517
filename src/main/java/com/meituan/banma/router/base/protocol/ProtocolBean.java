/*
 * A route request holding a target URI string, page type, business id and untyped data. Helper
 * getters split the target by hand around "://" into scheme, host and path. getProtocolDataBean
 * packages path, target, page type and converted data into the ProtocolDataBean that interceptors
 * check. Data conversion uses fastjson: the data is serialized to JSON text, then parsed back
 * either as a string map or as the requested class.
 */
package com.meituan.banma.router.base.protocol;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProtocolBean extends BaseBean {

    private static final String TAG = "ProtocolBean";

    /**
     * 目标路由
     */
    private String target;

    /**
     * 路由类型
     */
    private int pageType;

    /**
     * 业务场景标识
     */
    private String bizId;

    /**
     * 路由行为对象
     */
    private Object data;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(final int pageType) {
        this.pageType = pageType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 解析target得到scheme字段
     */
    public String getScheme() {
        String scheme = "";
        if (!target.isEmpty() && target.contains("://")) {
            scheme = target.substring(0, target.indexOf("://"));
        }
        return scheme;
    }

    /**
     * 解析target获取host字段
     */
    public String getHost() {
        String host = "";
        if (!target.isEmpty() && target.contains("://")) {
            int endIndex = target.substring(target.indexOf("://") + 3).contains("/") ? target
                    .substring(target.indexOf("://") + 3)
                    .indexOf("/") : target
                    .substring(target.indexOf("://") + 3).length();
            host = target.substring(target.indexOf("://") + 3, target.indexOf("://") + 3
                    + endIndex);
        }
        return host;
    }

    /**
     * 解析target获取path字段
     */
    public String getPath() {
        String path = "";
        if (!target.isEmpty() && target.contains("://")) {
            int startIndex = target.indexOf("://") + 3;
            String remains = target.substring(startIndex);
            if (remains.contains("/") && remains.length() > 1) {
                int pathIndex = (remains.indexOf("/") + 1);
                path = remains.substring(pathIndex);
            } else {
                path = "";
            }
        } else {
            path = target;
        }
        return path;
    }

    /**
     * 根据type参数解析获取对应的ProtocolDataBean
     */
    public ProtocolDataBean getProtocolDataBean(@NonNull Class<?> dataClazz) {
        // Path and target are copied as strings, and the data is converted by getProtocolData.
        ProtocolDataBean protocolDataBean = new ProtocolDataBean();
        protocolDataBean.setPath(getPath());
        protocolDataBean.setTarget(getTarget());
        Object protocolData = getProtocolData(dataClazz);
        protocolDataBean.setData(protocolData);
        protocolDataBean.pageType = getPageType();
        return protocolDataBean;
    }

    public Object getProtocolData(Class<?> dataClazz) {
        Logger.info(TAG, "parse route data to ：" + (dataClazz != null ? dataClazz.getName() : null));
        // Only a null class, or Map itself compared by name, takes this branch; a subtype such as
        // HashMap goes to the typed parse. The data is round-tripped to a JSON object and each
        // value is read back as a string. Numbers become their text and nested objects their JSON,
        // so {"id":5} gives "id" mapped to "5". Null data gives an empty map.
        if (dataClazz == null || dataClazz.getName().equals(Map.class.getName())) {
            // Map类型按键逐个取字符串值
            Map<String,String> map = new HashMap<>();
            if (null != data){
                JSONObject object = JSON.parseObject(JSON.toJSONString(data));
                Set keySet = object.keySet();
                for (Object o : keySet){
                    String key = o.toString();
                    String value = object.getString(key);
                    map.put(key, value);
                }
            }

            return map;
        }
        // Any other class receives the data round-tripped through JSON text into a new instance,
        // with fields mapped by fastjson's rules.
        return JSON.parseObject(JSON.toJSONString(data), dataClazz);
    }
}
