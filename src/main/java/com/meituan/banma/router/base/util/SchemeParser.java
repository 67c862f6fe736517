/*
 * Converts a route scheme URI into a protocol JSON string for the callback. parseScheme rejects
 * empty input with 101 and a wrong prefix with 401. It looks up the target query parameter first
 * in the degrade model's refresh map and then in externalSchemeMap, giving 404 if neither has it.
 * It then merges the scheme's query parameters into the stored ProtocolBean and serialises the
 * result. buildScheme goes the other way, making an iapp scheme from a target and extra
 * parameters.
 */
package com.meituan.banma.router.base.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonObject;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.router.base.degrade.RoutePageDegradeDataModel;
import com.meituan.banma.router.base.protocol.ProtocolBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 帮助处理路由scheme解析
 */

public class SchemeParser {
    private static final String TAG = "ProtocolParser";
    private static final String PROTOCOL_KEY_TARGET = "target";


    public static String buildScheme(String target,@Nullable Map<String,String> urlParams){
        String url = "iapp://courier.example?target="+target;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if(urlParams!=null&&urlParams.size()>0){
            for(String key : urlParams.keySet()){
                builder.appendQueryParameter(key,urlParams.get(key));
            }
        }
        url = builder.build().toString();
        return url;
    }

    public interface SchemeCallback {
        void onSuccess(String routeProtocol);
        void onError(int code);
    }

    public static void parseScheme(String routeScheme, Map<String, String> externalSchemeMap,@NonNull SchemeCallback callback) {
        Logger.info(TAG, "parsing route scheme: " + routeScheme);
        try {
            if (routeScheme == null || routeScheme.isEmpty()) {
                reportError(101,routeScheme,callback);
                return;
            }
            Uri uri = Uri.parse(routeScheme);
            if(!SchemeChecker.isPeisongScheme(routeScheme)){
                reportError(401,routeScheme,callback);
                return;
            }
            // The refresh map takes priority, so an entry there overrides the same target in
            // externalSchemeMap.
            String protocolString = RoutePageDegradeDataModel.getInstance().getRefreshSchemeMap().get(uri.getQueryParameter("target"));
            if (protocolString == null || protocolString.isEmpty()) {
                // A null externalSchemeMap throws here, and parseScheme reports it as 110.
                protocolString = externalSchemeMap.get(uri.getQueryParameter(PROTOCOL_KEY_TARGET));
            }

            if (protocolString == null || protocolString.isEmpty()) {
                reportError(404,routeScheme,callback);
                return;
            }
            // A bad stored protocol can throw here. A fastjson JSONException gives 102, and any
            // other exception, including a null pb, gives 110.
            ProtocolBean pb  = JsonUtil.fromJson(protocolString, ProtocolBean.class);
            ProtocolBean parseResult = null;
            // pageType 9 data must be a map holding a url; the scheme parameters are appended to
            // that url and not put into data.
            if(pb.getPageType()==9){
                if(!(pb.getData() instanceof Map)){
                    //不合法的配置
                    reportError(400,routeScheme,callback);
                    return;
                }
                parseResult = appendUrlParams(pb,uri);
            }else{
                //把scheme中的动态参数加入协议的data
                parseResult = addRouteParams(pb,uri);
            }
            String parseScheme = JsonUtil.toJson(parseResult);
            Logger.info(TAG,"parsed route scheme to: "+parseScheme);
            callback.onSuccess(parseScheme);
        } catch (JSONException jsonException) {
            reportError(102,routeScheme,callback);
        } catch (Exception ex) {
            callback.onError(110);
            Logger.error(TAG, "route Scheme 解析异常：" +
                    ex.getMessage() + "\n协议内容：" + routeScheme);
        }
    }

    /**
     * 把scheme的query参数追加到Data中预配置的url上
     * @param origin 原始配置
     * @param params scheme标准格式的入参
     */
    private static ProtocolBean appendUrlParams(ProtocolBean origin, Uri params){
        // Every query parameter, target included, is appended, and the stored map is changed in
        // place. A stored url /p with query target=t&id=5 becomes /p?target=t&id=5. A missing url
        // entry throws, which gives 110.
        Set<String> queryKeys = params.getQueryParameterNames();
        Uri originUri = Uri.parse(((Map<String,Object>)origin.getData()).get("url").toString());
        Uri.Builder builder = originUri.buildUpon();
        for(String key : queryKeys){
            builder.appendQueryParameter(key,params.getQueryParameter(key));
        }
        String parseUrl = builder.build().toString();
        ((Map<String,Object>)origin.getData()).put("url",parseUrl);
        return origin;
    }

    /**
     * 把scheme标准格式的入参，作为target的配置参数，直接加入 PROTOCOL body的Data中
     * @param origin 原始配置
     * @param params scheme标准格式的入参
     */
    private static ProtocolBean addRouteParams(ProtocolBean origin,Uri params){
        // Parameters are first gathered in a fresh map, so data is only touched if at least one
        // parameter survives.
        Map<String,Object> body = new HashMap<>();
        Set<String> queryKeys = params.getQueryParameterNames();
        for(String key : queryKeys){
            // target is never copied as a plain parameter; for pageType 10 its value is stored
            // under pagename.
            if(PROTOCOL_KEY_TARGET.equals(key)){
                if(10==origin.getPageType()&&queryKeys.contains(PROTOCOL_KEY_TARGET)){
                    //target参数对应pagename
                    body.put("pagename",params.getQueryParameter(PROTOCOL_KEY_TARGET));
                }
                continue;
            }
            // pageTypes 5 and 6 parse action as a JSON object, and pageType 3 parses lAction and
            // rAction. A value that fails to parse is logged and dropped, not kept as a string.
            // Every other key keeps its raw string.
            switch (origin.getPageType()){
                case 5:
                case 6:{
                    if(key.equals("action")){
                        String json = params.getQueryParameter(key);
                        try{
                            JsonObject obj = JsonUtil.fromJson(json, JsonObject.class);
                            body.put(key,obj);
                        }catch(Exception e){
                            Logger.info(TAG,"addRouteParams failed on Json "+ e.getMessage());
                        }
                    }else{
                        body.put(key,params.getQueryParameter(key));
                    }
                }
                break;
                case 3:{
                    if(key.equals("lAction")||key.equals("rAction")){
                        String json = params.getQueryParameter(key);
                        try{
                            JsonObject obj = JsonUtil.fromJson(json, JsonObject.class);
                            body.put(key,obj);
                        }catch(Exception e){
                            Logger.info(TAG,"addRouteParams failed on Json "+ e.getMessage());
                        }
                    }else{
                        body.put(key,params.getQueryParameter(key));
                    }
                }
                break;
                default:{
                    body.put(key,params.getQueryParameter(key));
                }
                break;
            }
        }
        // putAll runs last, so scheme parameters replace same-named keys in the stored data. Data
        // that is not a map is left as it is and only logged.
        if(body.size()>0){
            if(origin.getData() ==null){
                origin.setData(body);
            }else if(origin.getData() instanceof Map){
                Map<String,Object> dataBody = (Map<String, Object>) origin.getData();
                dataBody.putAll(body);
                origin.setData(dataBody);
            }else{
                Logger.error(TAG,"addRouteParams 添加scheme 参数失败，原data非map："+origin.getData().toString());
            }
        }
        return origin;
    }

    private static void reportError(int errorCode,String schemeContent, SchemeCallback callback){
        callback.onError(errorCode);
        Logger.error(TAG, "route Schema 解析失败：" + errorCode + "\nSchema内容：" + schemeContent);
    }

}
