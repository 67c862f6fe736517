/*
 * Builds data-prefetch HTTP requests from templated configuration and sends them through the MSI
 * API portal. sendRequestAsync queues sendRequest on a static executor that all instances share.
 * sendRequest resolves the path, query, headers and JSON body against the ParamResolver list via
 * ValueTemplateParser, merges per-URL settings over the shared RequestConfig into an
 * MSINetRequestParam, and passes it to sendMsiRequest. sendMsiRequest serializes an MSIApiRequest
 * and calls the portal. The callback sees onRequestStart, onData and onRequestSent, then onSuccess
 * or onFail. Exceptions raised inside sendRequest report code 1020, and failures from the portal
 * report 1030.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.common.utils.PerfTrace;
import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSIApiRequest;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSIApiResponse;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSINetRequestParam;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class DataPrefetchRequester {
    /**
     * One Gson instance serves toJson, fromJson and both response parsers. Its boolean adapter
     * makes primitive boolean fields reject any non-boolean JSON token.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .create();
    /**
     * Static, so every requester instance queues its work onto this same executor.
     */
    public static ExecutorService executor = Jarvis.newScheduledThreadPool("msc-dynamic-data-prefetch-request", 1);
    /**
     * Produces the taskId placed in each MSI request's inner args. Values are plain random ints,
     * so they can be negative and are not guaranteed to be unique.
     */
    private Random random = new Random();

    /**
     * Set once from the MSI manager; every request goes out through its invoke.
     */
    ApiPortal portal;

    public DataPrefetchRequester(@NonNull MSIManagerModule msiManager) {
        this.portal = msiManager.getApiPortal();
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }


    /**
     * Returns immediately. The PerfTrace mark records when the queued task actually starts
     * running.
     */
    public void sendRequestAsync(String url, DataPrefetchConfig.PrefetchURLConfig config,  DataPrefetchConfig.PrefetchSharedConfig sharedConfig, List<ParamResolver> paramResolverList, PrefetchCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PerfTrace.mark("sendDataPrefetchRequest");
                sendRequest(url, config,  sharedConfig, paramResolverList, callback);
            }
        });
    }

    /**
     * Runs on the calling thread. config must be non-null because its fields are read without a
     * check; a null config, like any other exception during resolution or sending, ends in
     * onFail(1020, message).
     */
    public void sendRequest(String url, DataPrefetchConfig.PrefetchURLConfig config,  DataPrefetchConfig.PrefetchSharedConfig sharedConfig, List<ParamResolver> paramResolverList, PrefetchCallback callback) {
        try {
            if (callback != null) {
                callback.onRequestStart();
            }
            // url query replace
            PerfTrace.begin("ParserDataPrefetch"+url);
            // Path templates are resolved before parsing, so the query can then be read from the
            // parsed Uri on its own.
            Uri uri = Uri.parse(resolveUrl(url, paramResolverList));

            MSCLogger.d("MSCDynamicDataPrefetch", " Start  resolveUrlQuery");
            Map<String, String> query = resolveQuery(uri, paramResolverList, config);
            MSCLogger.d("MSCDynamicDataPrefetch", " Start  resolveUrlPath");
            // The query is cleared and rebuilt from the resolved map, so unresolved template text
            // from the original query string never reaches the request.
            Uri.Builder urlBuilder = uri.buildUpon();
            urlBuilder.clearQuery();

            if (callback != null) {
                // onData receives the configured URL and the resolved URL with no query
                // parameters, because this runs before any parameters are appended.
                callback.onData(url, urlBuilder.build().toString());
            }

            if (query != null && query.size() > 0) {
                // Parameters are appended in HashMap iteration order, which need not match their
                // order in the URL or the config.
                for (Object o : query.keySet()) {
                    String k = (String) o;
                    String value = query.get(k);
                    if (!TextUtils.isEmpty(value)) {
                        urlBuilder.appendQueryParameter(k, value);
                    }
                }
            }
            String requestUrl = urlBuilder.build().toString();
            MSCLogger.d("MSCDynamicDataPrefetch", " Start  resolveHeader");
            Map<String, String> header = resolveHeaders(config.header, paramResolverList);
            MSCLogger.d("MSCDynamicDataPrefetch", " Start  resolveData");
            // An absent body, or a JSON object with no entries, yields null data.
            JsonElement data = resolveJsonData(config.data, paramResolverList);
            PerfTrace.end("ParserDataPrefetch"+url);
            PerfTrace.begin("DataPrefetchMsiRequestBuild"+url);
            MSINetRequestParam msiRequestParam = new MSINetRequestParam();
            msiRequestParam.url = requestUrl;
            msiRequestParam.data = data;
            msiRequestParam.header = header;
            msiRequestParam.method = config.method;

            DataPrefetchConfig.RequestConfig sharedRequestConfig = null;
            if (sharedConfig != null) {
                sharedRequestConfig = sharedConfig.request;
            }
            // The per-URL timeout wins over the shared one, and only a positive value is applied.
            // Example: config.timeout null with shared 5000 gives 5000. config.timeout 0 is
            // non-null, so the shared value is never consulted and nothing is set.
            Long timeout = config.timeout;
            if (timeout == null && sharedRequestConfig != null) {
                timeout = sharedRequestConfig.timeout;
            }
            // A Long above Integer.MAX_VALUE wraps in intValue and may become negative, in which
            // case no timeout is set.
            if (timeout != null && timeout.intValue() > 0) {
                msiRequestParam.timeout = timeout.intValue();
            }

            // All three flags follow the same rule. A non-null per-URL Boolean wins; otherwise the
            // shared RequestConfig value is used, which defaults to shark on and both security
            // flags off. With no shared config, the param keeps its initial value.
            if (config.enableShark != null) {
                msiRequestParam.enableShark = config.enableShark;
            } else if (sharedRequestConfig != null) {
                msiRequestParam.enableShark = sharedRequestConfig.enableShark;
            }

            if (config.enableSecuritySign != null) {
                msiRequestParam.mtSecuritySign = config.enableSecuritySign;
            } else if (sharedRequestConfig != null) {
                msiRequestParam.mtSecuritySign = sharedRequestConfig.enableSecuritySign;
            }

            if (config.enableSecuritySiua != null) {
                msiRequestParam.mtSecuritySiua = config.enableSecuritySiua;
            } else if (sharedRequestConfig != null) {
                msiRequestParam.mtSecuritySiua = sharedRequestConfig.enableSecuritySiua;
            }
            MSCLogger.d("MSCDynamicDataPrefetch", " Start  sendMsiRequest");
            sendMsiRequest(msiRequestParam,url, callback);
        } catch (Exception e) {
            // Code 1020 marks errors raised while building or sending the request. Portal-reported
            // failures use 1030 instead.
            if (callback != null) {
                callback.onFail(1020, e.getMessage());
            }
        }
    }

    private String resolveUrl(String url, List<ParamResolver> paramResolverList) {
        if (TextUtils.isEmpty(url)) return url;
        //如果不解析上面的 协议部分。协议头"//"-->"dd/dd"-->但实现效果会是 "dd:/dd"
        int index = url.indexOf("//");
        String[] pathArray = null;
        String httpProtol = "";
        if (index > 0) {
            String pathAll = url.substring(index+2);
            httpProtol = url.substring(0, index+2);
            pathArray = pathAll.split("/");
        } else {
            pathArray = url.split("/");
        }
        if (pathArray != null && pathArray.length > 0) {
            StringBuilder resultPath = new StringBuilder();
            int optionParserCount = 0;
            resultPath.append(httpProtol);
            for (int i=0; i < pathArray.length; i++) {
                String item = pathArray[i];
                // path中不支持配置optional
                if (!ValueTemplateParser.isOptional(item)) {
                    throw new DataPrefetchException("parser param failed, path can not use option :" + item);
                }
                String value = ValueTemplateParser.resolveToString(item, paramResolverList);
                if (!TextUtils.isEmpty(value)) {
                    // optionParserCount counts the kept segments, so a slash is written only
                    // between two kept values. The scheme part already ends with '//'.
                    if (optionParserCount > 0) {
                        resultPath.append("/");
                    }
                    optionParserCount++;
                    resultPath.append(value);
                }
            }
            return resultPath.toString();
        }
        return url;
    }

    /**
     * Query values taken from the URL are resolved first, but a non-empty config.query replaces
     * that map entirely, so the URL's parameters are then ignored. In both cases, entries whose
     * value resolves to empty are dropped. The result is an empty map, never null.
     */
    private Map<String, String> resolveQuery(
            @NonNull Uri uri,
            List<ParamResolver> paramResolverList,
            DataPrefetchConfig.PrefetchURLConfig config
    ) throws DataPrefetchException {
        Map<String, String> query = new HashMap<>();
        // Android's Uri throws UnsupportedOperationException here for a non-hierarchical URI,
        // which ends in onFail(1020).
        Set<String> querySet = uri.getQueryParameterNames();
        if (querySet != null && querySet.size() > 0) {
            query = new HashMap<>();
            for (String key : querySet) {
                String value = ValueTemplateParser.resolveToString(uri.getQueryParameter(key), paramResolverList);
                if (!TextUtils.isEmpty(value)) {
                    query.put(key, value);
                }
            }
        }
        if (config != null && config.query != null && config.query.size() > 0) {
            query = new HashMap<>();
            for (Map.Entry<String, String> entry : config.query.entrySet()) {
                String value = ValueTemplateParser.resolveToString(entry.getValue(), paramResolverList);
                if (!TextUtils.isEmpty(value)) {
                    query.put(entry.getKey(), value);
                }
            }
        }
        return query;
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns a new map with each value
     * resolved and empty results dropped, which can leave the map empty.
     */
    private Map<String, String> resolveHeaders(Map<String, String> header, List<ParamResolver> paramResolverList) {
        if (header == null || header.size() == 0) {
            return null;
        }
        Map<String, String> outHeader = new HashMap<>();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            String key = entry.getKey();
            String value = ValueTemplateParser.resolveToString(entry.getValue(), paramResolverList);
            if (!TextUtils.isEmpty(value)) {
                outHeader.put(key, value);
            }
        }
        return outHeader;
    }

    /**
     * Recursively copies the body, resolving every string primitive as a template; null children
     * are left out of their parent, so array elements can shift position. An object with no
     * entries becomes null. Example: {"a":"x","b":{}}, where x resolves to null, gives an empty
     * object rather than null, because the input had entries. Non-string primitives and JSON null
     * come back as deep copies.
     */
    private JsonElement resolveJsonData(JsonElement data, List<ParamResolver> paramResolverList) {
        if (data == null) return null;
        if (data instanceof JsonObject) {
            Set<Map.Entry<String, JsonElement>> entrySet = ((JsonObject) data).entrySet();
            JsonObject outData = null;
            if (entrySet != null && entrySet.size() > 0) {
                outData = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    JsonElement item = resolveJsonData(entry.getValue(), paramResolverList);
                    if (item != null) {
                        outData.add(entry.getKey(), item);
                    }
                }
            }
            return outData;

        } else if (data instanceof JsonArray) {
            JsonArray inArray = (JsonArray) data;
            JsonArray outJsonArray = new JsonArray();
            for (JsonElement item : inArray) {
                JsonElement value = resolveJsonData(item, paramResolverList);
                if (value != null) {
                    outJsonArray.add(value);
                }
            }
            return outJsonArray;
        } else if (data.isJsonPrimitive()) {
            JsonPrimitive primitive = (JsonPrimitive) data;
            if (primitive.isString()) {
                Object resolveValue = ValueTemplateParser.resolveValue(data.getAsString(), paramResolverList);
                if (resolveValue == null) {
                    return null;
                }
                // The Java type returned by resolveValue chooses the JSON type. Double and Integer
                // become numbers, Boolean a boolean, String a string, and anything else its
                // toString text.
                if (resolveValue instanceof Double) {
                    return new JsonPrimitive((Double) resolveValue);
                } else if (resolveValue instanceof Integer) {
                    return new JsonPrimitive((Integer) resolveValue);
                } else if (resolveValue instanceof Boolean) {
                    return new JsonPrimitive((Boolean) resolveValue);
                } else if (resolveValue instanceof String) {
                    return new JsonPrimitive((String) resolveValue);
                } else {
                    return new JsonPrimitive(resolveValue.toString());
                }
            }
        }
        return data.deepCopy();
    }

    /**
     * Returns the responseBody of the MSI response. Only a String payload is parsed; any other
     * type, or a parse failure, gives null.
     */
    private JsonObject extractBody(Object responseData) {
        MSIApiResponse<JsonObject> response = null;
        if (responseData instanceof String) {
            try {
                Type type = new TypeToken<MSIApiResponse<JsonObject>>() {}.getType();
                response = fromJson((String) responseData, type);
            } catch (Exception ignored) {

            }
        }
        if (response != null) {
            return response.responseBody;
        }
        return null;
    }

    /**
     * Keeps the whole response so statusMsg can be read. A parse failure is printed and yields
     * null.
     */
    private MSIApiResponse parseResponse(Object responseData) {
        if (responseData instanceof String) {
            try {
                Type type = new TypeToken<MSIApiResponse<Object>>() {}.getType();
                return fromJson((String) responseData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The serialized request JSON travels as the event key, stamped with the current time.
     */
    public void invoke(String params, ApiCallback callback) {
        MsiEvent event = new MsiEvent.MsiEventBuilder().setTimestamp(System.currentTimeMillis()).setKey(params).build();
        portal.invoke(event, callback);

    }

    /**
     * Wraps the param as an MSI "request" call, adds a random taskId to its inner args, serializes
     * it with the shared Gson and invokes the portal. onRequestSent fires before the call. The
     * DataPrefetchMsiRequestBuild span begun in sendRequest ends here, so that span covers work in
     * both methods.
     */
    public void sendMsiRequest(MSINetRequestParam param, String url, PrefetchCallback callback) {
        MSIApiRequest apiRequest = MSIApiRequest.create("request", "default", param);

        int taskId = random.nextInt();

        JsonObject inner = new JsonObject();
        inner.addProperty("taskId", taskId);

        apiRequest.setInnerArgs(inner);
        String data = toJson(apiRequest);
        MSCLogger.d("", "RequestData " + data);
        if (callback != null) {
            callback.onRequestSent(param);
        }
        PerfTrace.end("DataPrefetchMsiRequestBuild"+url);
        PerfTrace.begin("DataPrefetchStartMsiRequest"+url);
        invoke(data, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                PerfTrace.end("DataPrefetchStartMsiRequest"+url);
                MSCLogger.d("", " Success: " + data.toString());
                // The callback still gets onSuccess, with a null body, when the payload is not a
                // String or fails to parse.
                JsonObject jsonObject = extractBody(data);
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onFail(Object data) {
                MSCLogger.d("", " Failed: " + data.toString());
                PerfTrace.end("DataPrefetchStartMsiRequest"+url);
                // The portal's statusMsg is preferred. When the failure payload does not parse,
                // its raw text is sent instead.
                MSIApiResponse apiResponse = parseResponse(data.toString());
                if (callback != null) {
                    if (apiResponse != null) {
                        callback.onFail(1030, apiResponse.statusMsg);
                    } else {
                        callback.onFail(1030, data.toString());
                    }
                }
            }
        });

    }
}
