/*
 * Parses a response body with Gson into the requested type and, when parsing fails, tries to
 * salvage an error envelope. On failure it may first report the mismatch. If the JSON then has a
 * code, a msg, and either a non-zero code or no usable data, it builds an empty instance of the
 * raw target type by reflection and fills in code, msg, action and customData; otherwise it
 * rethrows the parse error. The body is closed in every case.
 */
package com.meituan.banma.base.net.engine.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.antiReptile.CustomData;
import com.meituan.banma.base.net.data.NetSceneConfigModel;
import com.meituan.banma.base.net.engine.interceptor.RequestUrlInterceptor;
import com.meituan.banma.base.net.monitor.NetExceptionMonitor;
import com.meituan.banma.base.net.util.JsonUtils;
import com.meituan.banma.base.net.util.ReflectUtils;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return convertBody(value);
    }

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    public T convertBody(ResponseBody body) throws IOException {
        // The whole body is read into a string first so the same text can be parsed again for the
        // fallback and the report.
        String bodyString = body.string();

        try {
            return gson.fromJson(bodyString, type);
        } catch (Exception e) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(bodyString);
            // Reporting runs only when the config field reportResponseJsonException equals 0.
            if (NetSceneConfigModel.getInstance().getClientConfig().reportResponseJsonException == 0) {
                // report 服务端返回json与客户端model不匹配异常
                reportJsonException(jsonObject, type, bodyString);
            }

            // Example: {"code":1,"msg":"denied","data":{...}} qualifies through the non-zero code,
            // and {"code":0,"msg":"ok","data":""} qualifies through the empty data.
            // {"code":0,"msg":"ok","data":{...}} qualifies through neither, so the original
            // exception is rethrown.
            if (null != jsonObject
                    && jsonObject.has("code")
                    && jsonObject.get("code").isJsonPrimitive()
                    && ((0 != jsonObject.get("code").getAsInt()) || !jsonObject.has("data") || jsonObject.get("data").isJsonNull()
                        || (jsonObject.get("data").isJsonPrimitive() && TextUtils.isEmpty(jsonObject.get("data").getAsString())))
                    && jsonObject.has("msg")) {
                int code = jsonObject.get("code").getAsInt();
                String msg = jsonObject.get("msg").getAsString();
                String action = "";
                if (jsonObject.has("action")) {
                    // toString gives the element's JSON text, so a string action is stored with
                    // its surrounding quotes.
                    action = jsonObject.get("action").toString();
                }
                CustomData customData = null;
                if (jsonObject.has("customData")) {
                    customData = new CustomData();
                    JsonObject customDataJsonObject = jsonObject.get("customData").getAsJsonObject();
                    if (customDataJsonObject.has("requestCode")) {
                        customData.requestCode = customDataJsonObject.get("requestCode").getAsString();
                    }
                }
                // Only the raw class is instantiated, so any generic arguments of type are
                // dropped; the values are then set by field name through ReflectUtils.
                Class<?> entityType = TypeToken.get(type).getRawType();
                Object instance = ReflectUtils.newInstance(entityType);
                ReflectUtils.setFieldValue(instance, "code", code);
                ReflectUtils.setFieldValue(instance, "msg", msg);
                ReflectUtils.setFieldValue(instance, "action", action);
                if (customData != null) {
                    ReflectUtils.setFieldValue(instance, "customData", customData);
                }
                Logger.warn("Converter", "response body convert exception and extract code/msg/action");
                return (T) instance;
            }

            Logger.warn("Converter", "response body convert exception " + e.getMessage());
            throw e;

        } finally {
            // Runs after a successful parse, after the fallback and before a rethrow alike.
            body.close();
        }
    }

    private static void reportJsonException(JsonObject jsonObject, Type type, String rawJson) {
        String requestUrl = RequestUrlInterceptor.getCurrentUrl();
        String modelName = type != null ? type.toString() : "";
        sendConvertReport(requestUrl, jsonObject, modelName, rawJson);
    }

    /**
     * Sends the JSON's code when it is a primitive and 0 otherwise. Any exception from reporting
     * is logged and swallowed, so it cannot replace the parse failure being handled.
     */
    private static void sendConvertReport(String requestUrl, JsonObject json,
                                          String entityClass, String bodyString) {
        try {
            if (json != null && json.has("code") && json.get("code").isJsonPrimitive()) {
                NetExceptionMonitor
                        .reportResponseJsonException(requestUrl, json.get("code").getAsInt(),
                                entityClass, bodyString);
            } else {
                NetExceptionMonitor
                        .reportResponseJsonException(requestUrl, 0, entityClass, bodyString);
            }
        } catch (Exception e) {
            Logger.log("Converter", e);
        }
    }
}
