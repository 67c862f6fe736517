/*
 * Collects the configured fields into one list, encrypts that list once and adds the result to a
 * rebuilt form body. intercept gates the work. encryptQuery pulls whole query parameters out of
 * the URL. encryptBody pulls out whole form fields, or single leaves inside JSON-valued fields
 * through encryptJsonPosition and the recursive encryptJsonNode. encryptData turns the list into
 * the token. The trimmed URL and new body are applied to the request only after a non-empty token
 * exists.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.encrypt.EncryptConfigBean;
import com.meituan.banma.base.net.encrypt.EncryptData;
import com.meituan.banma.base.net.encrypt.EncryptModel;
import com.meituan.banma.base.net.encrypt.EncryptUrlConfig;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moves configured query and form fields into one encrypted token, sent as form field
 * _janus_en_token. Applies only when encryption isn't degraded, the method isn't GET, the body is
 * a FormBody, and the path's config has a non-empty query or body list.
 */
public class EncryptParamsInterceptor implements Interceptor2 {

    //本地处理接口参数加密

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        if (!EncryptModel.getInstance().isDegradeEnabled() && !isGetRequest(request) && request.body() instanceof
                FormBody && hasEncryptConfig(request)) {
            String uri = UrlUtils.getPath(request.url());
            // The config map is keyed by UrlUtils.getPath of the full URL, so configured paths
            // must be in that form.
            EncryptUrlConfig urlConfig = EncryptModel.getInstance().getUrlConfigs().get(uri);
            if (urlConfig != null && ((urlConfig.query != null && urlConfig.query.size() != 0) || (urlConfig.body !=
                    null && urlConfig.body.size() != 0))) {
                // Any exception while encrypting, or an empty token, sends the original request unchanged.
                try {
                    trackEvent("startEncrypt", uri, null);
                    long start = SystemClock.elapsedRealtime();
                    String url = request.url();
                    // Query and body entries share this list, query entries first, so all of them
                    // go into one token.
                    List<EncryptData> encryptData = new ArrayList<>();
                    url = encryptQuery(url, urlConfig.query, encryptData);
                    // A fresh builder receives only the fields that stay in plain form; the
                    // original body is left as it was.
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) request.body();
                    encryptBody(formBody, urlConfig.body, encryptData, formBodyBuilder);
                    String token = encryptData(encryptData);
                    if (!TextUtils.isEmpty(token)) {
                        trackEvent("encryptSuccess", uri, null);
                        Logger.info("EncryptParamsInterceptor", "encrypt data count: " + encryptData.size());
                        formBodyBuilder.add("_janus_en_token", token);
                        long end = SystemClock.elapsedRealtime();
                        // elapsedRealtime is monotonic, so wall-clock changes don't skew the
                        // milliseconds. The time covers collecting and encrypting, not the request
                        // rebuild below.
                        trackEvent("encrypt_time", uri, String.valueOf(end - start));
                        request = request.newBuilder().url(url).body(formBodyBuilder.build()).build();
                    }
                } catch (Exception e) {
                    Logger.error("EncryptParamsInterceptor", e);
                }
            }
        }
        return chain.proceed(request);
    }

    private void trackEvent(String action, String url, String data) {
    }

    private boolean isGetRequest(Request request) {
        return "GET".equals(request.method());
    }

    private boolean hasEncryptConfig(Request request) {
        String uri = UrlUtils.getPath(request.url());
        return EncryptModel.getInstance().getUrlConfigs().containsKey(uri);
    }

    private String encryptQuery(String originQueryStr, List<EncryptConfigBean> encryptConfig, List<EncryptData>
            outEncryptData) {
        if (encryptConfig == null || encryptConfig.size() == 0) {
            return originQueryStr;
        }
        Map<String, String> queryMap = UrlUtils.parseQueryParams(originQueryStr);
        if (queryMap == null) {
            return originQueryStr;
        }
        String url = originQueryStr;
        // For each configured name present in the query, its value is recorded without a JSON
        // position and the parameter is removed from the URL. Names absent from the query are
        // skipped.
        for (EncryptConfigBean config : encryptConfig) {
            if (queryMap.containsKey(config.rootName)) {
                EncryptData encryptData = new EncryptData(config.rootName, queryMap.get(config.rootName));
                outEncryptData.add(encryptData);
                url = UrlUtils.removeQueryParams(url, config.rootName);
            }
        }
        return url;
    }

    private void encryptBody(FormBody bodyForm, List<EncryptConfigBean> encryptConfig, List<EncryptData>
            outEncryptData, FormBody.Builder formBodyBuilder) {
        if (encryptConfig == null || encryptConfig.size() == 0) {
            for (int i = 0; i < bodyForm.size(); i++) {
                formBodyBuilder.add(bodyForm.name(i), bodyForm.value(i));
            }
        } else if (bodyForm != null && bodyForm.size() != 0) {
            //逐个处理表单参数，整体加密的参数不再加入表单
            for (int i = 0; i < bodyForm.size(); i++) {
                String name = bodyForm.name(i);
                String value = bodyForm.value(i);
                boolean isRemove = false;
                // Every config whose rootName equals the field is applied in list order. An empty
                // position or "[*]" moves the whole field, with its original value, into the
                // encrypted list, drops it from the form and ends the scan. Any other position
                // rewrites the value by removing the selected JSON leaves, and the rewritten value
                // stays in the form.
                for (EncryptConfigBean c : encryptConfig) {
                    if (c.rootName.equals(name)) {
                        if (TextUtils.isEmpty(c.position) || c.position.equals("[*]")) {
                            EncryptData encryptData = new EncryptData(bodyForm.name(i), bodyForm.value(i));
                            outEncryptData.add(encryptData);
                            isRemove = true;
                            break;
                        } else {
                            value = encryptJsonPosition(name, value, c.position, outEncryptData);
                        }
                    }
                }
                if (!isRemove) {
                    formBodyBuilder.add(name, value);
                }
            }
        } else {
            for (int i = 0; i < bodyForm.size(); i++) {
                formBodyBuilder.add(bodyForm.name(i), bodyForm.value(i));
            }
        }
    }

    /**
     * Returns the field's JSON text with the selected leaves removed. It returns the original text
     * when position, rootName or value is empty, or when parsing or the shape check throws.
     * Position segments are separated by dots.
     */
    private String encryptJsonPosition(String rootName, String bodyValue, String position, List<EncryptData> outEncryptData) {
        if (TextUtils.isEmpty(position) || TextUtils.isEmpty(rootName) || TextUtils.isEmpty(bodyValue)) {
            return bodyValue;
        }
        String preRet = bodyValue;
        try {
            String[] positions = position.split("\\.");
            // A leading "[*]" means the value is a JSON array of objects, and each element is
            // walked from segment 1 with prefix "[i]". For example, "[*].id" on [{"id":"a"}]
            // records "a" at "[0].id" and returns [{}]. Elements that are not objects are logged
            // and skipped.
            if (positions[0].equals("[*]")) {
                JsonArray array = new JsonParser().parse(bodyValue).getAsJsonArray();
                if (array != null && array.size() > 0) {
                    int curIndex = 0;
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            JsonObject jsonObj = array.get(i).getAsJsonObject();
                            encryptJsonNode(rootName, jsonObj, outEncryptData, positions, "[" + i + "]", curIndex + 1);
                        } catch (Exception e) {
                            Logger.warn("EncryptParamsInterceptor", e + "rootName:" + rootName + "positions:" +
                                    positions[0] + "i:" + i);
                        }
                    }
                }

                return array.toString();
            }
            // Otherwise the value must be a JSON object, walked from segment 0 with an empty
            // prefix.
            JsonElement element = new JsonParser().parse(bodyValue);
            JsonObject jsonObj = element.getAsJsonObject();
            encryptJsonNode(rootName, jsonObj, outEncryptData, positions, "", 0);

            return element.toString();
        } catch (Exception e) {
            Logger.warn("EncryptParamsInterceptor", e + "rootName:" + rootName + "position:" + position);
        }

        return preRet;
    }

    /**
     * Handles one position segment per call and builds the dotted position of the node it reaches.
     * The last segment names a leaf, which is recorded with its position and removed. A segment
     * with "[*]" descends into each object of the named array; any other segment descends into a
     * child object. Example: "items[*].phone" on {"items":[{"phone":"1"}]} records "1" at
     * "items[0].phone" and leaves {"items":[{}]}.
     */
    private void encryptJsonNode(String rootName, JsonObject jsonObject, List<EncryptData> outEncryptData, String[]
            encryptPositions, String prePosition, int curIndex) {
        if (jsonObject == null || outEncryptData == null || encryptPositions == null || curIndex > encryptPositions
                .length - 1) {
            return;
        }
        String curPositionName = encryptPositions[curIndex];
        String curPosition = curIndex == 0 ? "" : prePosition + ".";
        if (curIndex == encryptPositions.length - 1) {
            try {
                // getAsString fails for a missing key, an object or an array; the failure is
                // logged and nothing is removed.
                String data = jsonObject.get(curPositionName).getAsString();
                curPosition += curPositionName;
                EncryptData encryptData = new EncryptData(rootName, data, curPosition);
                outEncryptData.add(encryptData);
                jsonObject.remove(curPositionName);
            } catch (Exception e) {
                Logger.warn("EncryptParamsInterceptor", e + "prePosition" + prePosition + "curPositionName" +
                        curPositionName);
            }

        } else if (!TextUtils.isEmpty(curPositionName)) {
            if (curPositionName.contains("[*]")) {
                // Text after "[*]" in the segment is ignored. This lookup has no try of its own,
                // so a missing or non-array field throws to the nearest handler up the call chain.
                String name = curPositionName.split("\\[\\*\\]")[0];
                JsonArray array = jsonObject.get(name).getAsJsonArray();
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        String itemPosition = curPosition + name + "[" + i + "]";
                        try {
                            JsonObject obj = array.get(i).getAsJsonObject();
                            encryptJsonNode(rootName, obj, outEncryptData, encryptPositions, itemPosition, curIndex + 1);
                        } catch (Exception e) {
                            Logger.warn("EncryptParamsInterceptor", e + "curPosition:" + itemPosition + " curIndex:" +
                                    curIndex + " i:" + i);
                        }
                    }
                }
            } else {
                curPosition += curPositionName;
                try {
                    JsonObject obj = jsonObject.get(curPositionName).getAsJsonObject();
                    encryptJsonNode(rootName, obj, outEncryptData, encryptPositions, curPosition, curIndex + 1);
                } catch (Exception e) {
                    Logger.warn("EncryptParamsInterceptor", e + "curPosition:" + curPosition + " curIndex:" +
                            curIndex);
                }
            }
        }

    }

    /**
     * An empty list, a serialization failure or a GeneralSecurityException in the first branch
     * yields "", and intercept then sends the request unchanged.
     */
    private String encryptData(final List<EncryptData> data) throws com.sankuai.meituan.g.d {
        String janusToken = "";
        if (data != null && data.size() > 0) {
            String json = "";
            try {
                json = JsonUtil.toJson(data);
                Logger.warn("EncryptParamsInterceptor", "encrypt data count:" + data.size());
            } catch (Exception ex) {
                Logger.warn("EncryptParamsInterceptor", ex);
            }

            if (!TextUtils.isEmpty(json)) {
                if (EncryptModel.getInstance().isTteDegraded()) {
                    try {
                        // In this branch the JSON is first Base64-encoded with DEFAULT flags,
                        // which insert line breaks. It is then passed to encryptAppMode with one
                        // of two fixed argument pairs, chosen by isTestEnvironment.
                        json = android.util.Base64.encodeToString(json.getBytes(), android.util.Base64.DEFAULT);
                        janusToken = EncryptModel.getInstance().isTestEnvironment() ?
                                MTGuard.encryptAppMode(json,
                                        "AwMAAAA5AgAAAAE7mtHMAAAALFUZDd5d9KjOuxJ9v2VbFJE3Zs0dUaLiJuRTP1N9bu1slbq82eJ2z4V/+9+qAAAALGLwhjqzY3yKmjgOwpA7RS5AJIJryKSmF/0paBW5s5TMyhDlx7beaBecBiKd",
                                        "GxADk6CFwqfjaxQgzx9t/g==") :
                                MTGuard.encryptAppMode(json,
                                        "AwMAAAA5AgAAAAE7msxaAAAALGPJaZlMGnc8xqbCl7//qHl/G0IZumcjqonAn0yv/ylSPAhtAKOS2yphtrNKAAAALKT1eWr3wYSFH4jYmIBQ+OWUUTFT4IEQu7iLIrrsSEFdrR9CNBXQCaYpnvgT",
                                        "+LpnxwSZu6XpxdDEnVJclQ==");
                    } catch (GeneralSecurityException e) {
                        Logger.error("EncryptParamsInterceptor", e);
                    }
                } else {
                    // Otherwise the JSON bytes, in the platform default charset, go to the
                    // client-info encrypt call. Its exceptions are not caught here and reach
                    // intercept's catch.
                    janusToken = EncryptModel.getInstance().getClientInfo().encrypt(json.getBytes());
                }
            }
        }
        return janusToken;
    }
}
