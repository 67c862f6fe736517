/*
 * Builds a ProtocolBean straight from a URI's host and query parameters, with public helpers for
 * each step. parseUri forms a banma target from the host and the target parameter, and reads
 * pageType through ConfigParser. It then removes target and pageType, folds the rest into a url
 * when pageType is 9, and turns JSON values into JsonObjects for data. Failures return null and
 * are not thrown. toJson is a separate Gson serialiser that leaves HTML characters unescaped.
 */
package com.meituan.banma.router.base.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.router.util.ConfigParser;
import com.meituan.banma.router.base.protocol.ProtocolBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriRouteUtil {
    private static final String ROUTER_DISPATCH_TAG = "RouterDispatchUtil";
    private static final String PROTOCOL_KEY_TARGET = "target";
    private static final String PROTOCOL_KEY_PAGETYPE = "pageType";

    public static ProtocolBean parseUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            String path = uri.getHost();

            ProtocolBean bean = new ProtocolBean();

            HashMap<String, String> params = getQueryParams(uri);
            String target = "banma://" + path + "/" + params.get(PROTOCOL_KEY_TARGET);
            if (TextUtils.isEmpty(target) || TextUtils.isEmpty(params.get(PROTOCOL_KEY_TARGET))) {
                return null;
            }
            bean.setTarget(target);
            int pagetype = ConfigParser.parsePageType(params.get(PROTOCOL_KEY_PAGETYPE));
            bean.setPageType(pagetype);
            // filterParams changes params before the JSON conversion, removing target and pageType
            // and possibly reducing the rest to a url entry.
            bean.setData(parseJsonValues(filterParams(params)));
            return bean;
        } catch (Exception e) {
            Logger.logException(ROUTER_DISPATCH_TAG, e);
        }
        return null;
    }

    public static HashMap<String, String> getQueryParams(@NonNull Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // A repeated key keeps only its first value, because getQueryParameter returns the first
        // match.
        Set<String> keys = uri.getQueryParameterNames();
        if (keys == null) {
            return params;
        } else {
            for (Object key : keys) {
                String keyString = String.valueOf(key);
                params.put(keyString, uri.getQueryParameter(keyString));
            }
        }
        return params;
    }

    /**
     * 移除target、pageType参数；pageType为9时把其余参数包装为url
     *
     * @param inParams 入参
     */
    public static HashMap<String, String> filterParams(HashMap<String, String> inParams) {
        // pageType is read before it is removed, so the web case can still be detected. The map
        // passed in is changed in place.
        String pageType = inParams.get(PROTOCOL_KEY_PAGETYPE);
        inParams.remove(PROTOCOL_KEY_TARGET);
        inParams.remove(PROTOCOL_KEY_PAGETYPE);

        if ("9".equals(pageType)) {//web 页面
            return wrapUrlParams(inParams);
        }

        return inParams;
    }

    /**
     * json能转成json对象，否则规整为字符串
     *
     * @param params 待处理的map
     */
    private static HashMap<String, Object> parseJsonValues(HashMap<String, String> params) {
        HashMap<String, Object> dataOut = new HashMap<>();
        for (String k : params.keySet()) {
            String value = params.get(k);
            // A value whose conversion throws falls back to its raw string through the containsKey
            // check below.
            if (JsonUtil.isValidJson(value)) {
                try {
                    JsonObject obj = JsonUtil.fromJson(value, JsonObject.class);
                    dataOut.put(k, obj);
                } catch (Exception e) {
                }
            }
            if (!dataOut.containsKey(k)) {
                dataOut.put(k, value);
            }
        }
        return dataOut;
    }

    /**
     * 包装H5的url地址。
     * 对于url外的所有的query参数自动作为url的param
     *
     * @param dataParam 原始入参
     */
    private static HashMap<String, String> wrapUrlParams(HashMap<String, String> dataParam) {
        HashMap<String, String> hashMap = new HashMap<>();
        // With pageType 9 and no other parameters, data becomes an empty map with no url key.
        if (dataParam == null || dataParam.size() == 0) return hashMap;
        String url = buildQueryString(dataParam);
        hashMap.put("url", url);
        return hashMap;
    }

    private static String buildQueryString(HashMap<String, String> dataParam) {
        if (dataParam == null || dataParam.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        // An existing url parameter becomes the base, and the other pairs are appended unencoded,
        // each with ? or & depending on whether a ? is already there. url=/p?a=1 with b=2 gives
        // /p?a=1&b=2; with no url, b=2 gives ?b=2.
        String url = dataParam.remove("url");
        if (url != null) {
            sb.append(url);
        }
        for (Map.Entry<String, String> en : dataParam.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(en.getKey()).append("=").append(en.getValue());
        }
        return sb.toString();
    }

    public static String toJson(Object data) {
        try {
            // 关闭HTML字符的转义
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            return gson.toJson(data);
        } catch (JsonParseException jpe) {
            Logger.logException(ROUTER_DISPATCH_TAG, jpe);
        }
        return "";
    }
}
