/*
 * Strips sensitive parameters from non-GET requests before they are sent. It applies a merged
 * whitelist rule and a per-path blacklist rule from SensitiveParamModel to headers, form fields
 * and multipart text parts. Each field goes through filterValue, which runs the whitelist pass
 * first and the blacklist pass second. Either pass may drop the field entirely or, when the value
 * is a JSON object or array, remove nested keys and re-serialize it. Nested keys are addressed by
 * dotted positions, where a [*] suffix walks every array element, and removeParam resolves these
 * recursively. The request path lives in a shared field read during filtering, so filtering runs
 * under a lock on the interceptor.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.sensitive.SensitiveParamModel;
import com.meituan.banma.base.net.sensitive.SensitiveRuleUtils;
import com.meituan.banma.base.net.sensitive.bean.SensitiveBlackRule;
import com.meituan.banma.base.net.sensitive.bean.SensitiveKey;
import com.meituan.banma.base.net.sensitive.bean.SensitiveWhitePair;
import com.meituan.banma.base.net.sensitive.bean.SensitiveWhiteRule;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.base.net.util.ReflectUtils;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.BodyFactory;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.p;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensitiveParamsInterceptor implements Interceptor2 {

    private static final String TAG = "BM-SensitiveParams";
    /**
     * Trimmed path of the request being filtered. It is written only inside the synchronized block
     * and read by logging, by toasts and by filterWhiteList for path exemptions.
     */
    private String currentPath;

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        long startTime = TimeSyncManager.currentTime();
        Request request = chain.request();

        if ("GET".equals(request.method())) {
            return chain.proceed(request);
        }

        // With both lists degraded there is nothing to apply, so the request skips the lock
        // entirely.
        if (SensitiveParamModel.INSTANCE.isWhiteListDegraded() && SensitiveParamModel.INSTANCE.isBlockListDegraded()) {
            return chain.proceed(request);
        }

        // The lock keeps currentPath tied to this request while its filters run. chain.proceed is
        // called outside the lock, so only filtering is serialized, not the network call.
        synchronized (this) {
            currentPath = SensitiveRuleUtils.trimUrl(UrlUtils.getPath(request.url()));
            SensitiveWhiteRule whiteRule = SensitiveParamModel.INSTANCE.getMergedWhiteRule();
            // The whitelist rule is global while the blacklist rule is looked up by path. Either
            // may be null, which both filters treat as having no rule.
            SensitiveBlackRule blackRule = SensitiveParamModel.INSTANCE.getBlackRule(currentPath);
            try {
                List<Header> headers =
                        filterHeaders(
                                request,
                                whiteRule == null ? null : whiteRule.header,
                                blackRule == null ? null : blackRule.header);
                RequestBody requestBody =
                        filterBody(
                                request,
                                whiteRule == null ? null : whiteRule.body,
                                blackRule == null ? null : blackRule.body);
                // The request is replaced only after both filters succeed. Any exception is
                // logged, and the original request is sent unfiltered.
                request = request.newBuilder().headers(headers).body(requestBody).build();
                long costTime = TimeSyncManager.currentTime() - startTime;
                if (costTime > 50) {
                    Logger.info(TAG, "cost time:" + costTime + " path:" + currentPath);
                }
            } catch (Exception e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }
        }
        return chain.proceed(request);
    }

    private List<Header> filterHeaders(Request request, List<SensitiveWhitePair> whiteRule, List<SensitiveKey> blackRule) {
        if ((whiteRule == null || whiteRule.size() == 0) && (blackRule == null || blackRule.size() == 0)) {
            return request.headers();
        }

        List<Header> headers = request.headers();
        if (headers == null || headers.size() <= 0) {
            return headers;
        }

        List<Header> newHeaders = new ArrayList<>();
        String headerName = "";
        String headerValue = "";
        for (Header header : headers) {
            headerName = header.name();
            headerValue = header.value();
            // A null result drops the header. Otherwise the header is kept in its original order
            // with its possibly rewritten value.
            headerValue = filterValue(headerName, headerValue, whiteRule, blackRule);
            if (headerValue != null) {
                newHeaders.add(new Header(headerName, headerValue));
            }
        }

        return newHeaders;
    }

    private RequestBody filterBody(Request request, List<SensitiveWhitePair> whiteRule, List<SensitiveKey> blackRule) throws IOException {
        // A missing body, or one whose length is zero or unknown (-1), is returned unchanged, as
        // is any body that is neither a form nor multipart.
        if (request.body() == null || request.body().contentLength() <= 0) {
            return request.body();
        }
        if ((whiteRule == null || whiteRule.size() == 0) && (blackRule == null || blackRule.size() == 0)) {
            return request.body();
        }

        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();

            String key = "";
            String value = "";

            int size = body.size();
            // Form fields are rebuilt in order, and a field whose filtered value is null is left
            // out of the new body.
            for (int i = 0; i < size; i++) {
                key = body.name(i);
                value = body.value(i);
                value = filterValue(key, value, whiteRule, blackRule);
                if (value != null) {
                    builder.add(key, value);
                }
            }
            return builder.build();
        } else if (request.body() instanceof MultipartBody) {
            MultipartBody body = (MultipartBody) request.body();
            List<MultipartBody.Part> parts = body.a();
            if (parts == null) {
                return request.body();
            }

            MultipartBody.Builder builder = new MultipartBody.Builder().a(MultipartBody.e);

            for (MultipartBody.Part part : parts) {
                String key = null;
                String value = null;
                p headers = (p) ReflectUtils.getFieldValue(part, "headers");
                // The part name comes from its Content-Disposition header, read via reflection.
                // The header must contain " name=" with a leading space and split on "; " into at
                // most two elements. For example, form-data; name="phone" gives the key phone,
                // while a header that also carries a filename splits into three elements and that
                // part is kept untouched.
                if (headers != null && headers.a("Content-Disposition") != null && headers.a("Content-Disposition").contains(" name=")) {
                    String[] elements = TextUtils.split(headers.a("Content-Disposition"), "; ");
                    if (elements == null || elements.length == 0 || elements.length > 2) {
                        builder.a(part);
                        continue;
                    }
                    for (String ele : elements) {
                        if (ele.startsWith("name=")) {
                            String[] valueArray = TextUtils.split(ele, "=");
                            if (valueArray != null && valueArray.length == 2 && TextUtils.equals(valueArray[0], "name") && !TextUtils.isEmpty(valueArray[1])) {
                                key = valueArray[1].replace("\"", "");
                                break;
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(key)) {
                    // The part body is read fully and decoded as UTF-8. A read failure is logged
                    // and leaves value null.
                    RequestBody valueBody = (RequestBody) ReflectUtils.getFieldValue(part, "body");
                    if (valueBody != null) {
                        try (ByteArrayOutputStream buff = new ByteArrayOutputStream()) {
                            valueBody.writeTo(buff);
                            value = new String(buff.toByteArray(), StandardCharsets.UTF_8);
                        } catch (IOException e) {
                            Logger.error(TAG, e.getMessage());
                        }
                    }
                }

                // Parts with no parsed name, an empty body, or an unreadable body are handed to
                // the builder as they are.
                if (TextUtils.isEmpty(value)) {
                    builder.a(part);
                    continue;
                }

                String origValue = value;
                value = filterValue(key, value, whiteRule, blackRule);
                // There are three outcomes. An unchanged value keeps the original part. A changed
                // value becomes a new text/plain UTF-8 part under the same name. A null value
                // leaves the part out.
                if (value != null && value.equals(origValue)) {
                    builder.a(part);
                } else if (value != null) {
                    MultipartBody.Part newPart = MultipartBody.Part.a(key, null, BodyFactory.create(value.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
                    builder.a(newPart);
                }
            }
            return builder.a();
        }
        return request.body();
    }

    /**
     * @param key       value的key
     * @param value     value
     * @param whiteRule 白名单规则
     * @param blackRule 黑名单规则
     */
    private String filterValue(String key, String value, List<SensitiveWhitePair> whiteRule, List<SensitiveKey> blackRule) {
        // A null from filterWhiteList means the whole field matched, and the match is logged. The
        // field is dropped only while the white filter is not degraded; otherwise the original
        // value goes on to the blacklist pass.
        if (!SensitiveParamModel.INSTANCE.isWhiteListDegraded() && whiteRule != null && whiteRule.size() > 0) {
            String tmpValue = filterWhiteList(key, value, whiteRule);
            if (tmpValue == null) {
                if (com.dianping.c.c.a_2.a(AppContext.getContext())) {
                    ToastUtil.showToast("匹配到白名单隐私参数：path=" + currentPath + " " + "name=" + key);
                }
                Logger.info(TAG, "匹配到需要被剔除的白名单隐私参数：path=" + currentPath + " " + "name=" + key);
                if (!SensitiveParamModel.INSTANCE.isWhiteFilterDegraded()) {
                    return null;
                }
            } else {
                value = tmpValue;
            }
        }

        // The blacklist pass sees the value already rewritten by the whitelist pass. A root match
        // drops the field regardless of the white filter degrade flag.
        if (!SensitiveParamModel.INSTANCE.isBlockListDegraded() && blackRule != null && blackRule.size() > 0) {
            String tmpValue = filterBlackList(key, value, blackRule);
            if (tmpValue == null) {
                Logger.info(TAG, "匹配到黑名单隐私参数：path=" + currentPath + " name=" + key);
                return null;
            }
            value = tmpValue;
        }

        return value;
    }

    private String filterWhiteList(String key, String value, List<SensitiveWhitePair> whiteRule) {
        boolean isJsonValid = true;
        FilterResult result;
        Object body = null;
        // isJsonValid and the parsed body carry over from one pair to the next. The value is
        // therefore parsed at most once, and removals from every applicable pair accumulate in the
        // same tree.
        for (SensitiveWhitePair white : whiteRule) {
            if (white.sensitiveKeyList == null) {
                continue;
            }

            // A pair whose whiteList contains the current path exempts this request from that
            // pair's keys.
            if (white.whiteList != null && white.whiteList.contains(currentPath)) {
                continue;
            }

            result = filterKeys(key, value, isJsonValid, body, white.sensitiveKeyList, true);
            if (result.stop) {
                return null;
            }
            isJsonValid = result.jsonValid;
            body = result.value;
        }
        // Once JSON has been parsed, the tree is serialized back even if nothing was removed. The
        // result can differ textually from the input, which in a multipart body causes the part to
        // be rebuilt.
        if (body != null) {
            return JSON.toJSONString(body);
        }
        return value;
    }

    private String filterBlackList(String key, String value, List<SensitiveKey> blackRule) {
        boolean isJsonValid = true;
        FilterResult result = filterKeys(key, value, isJsonValid, null, blackRule, false);
        if (result.stop) {
            return null;
        }
        if (result.value != null) {
            return JSON.toJSONString(result.value);
        }

        return value;
    }

    /**
     * Returns stop=true as soon as a key with this rootName targets the root field. Otherwise it
     * applies every matching nested position and returns the parsed tree, or null if nothing was
     * parsed.
     */
    private FilterResult filterKeys(String key, String value, boolean isJsonValid, Object body, List<SensitiveKey> sensitiveKeyList, boolean isWhite) {
        for (SensitiveKey sensitiveKey : sensitiveKeyList) {
            if (!TextUtils.equals(sensitiveKey.rootName, key)) {
                continue;
            }

            // An empty position or a bare [*] marks the whole field as sensitive, so the value is
            // never looked into.
            if (TextUtils.isEmpty(sensitiveKey.position) || "[*]".equals(sensitiveKey.position)) {
                Logger.info(TAG, "filterValue：根字段需要被删除：" + sensitiveKey.position);
                return new FilterResult(true, isJsonValid, body);
            }

            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // Once parsing has failed, later keys for the same value skip JSON work instead of
            // retrying.
            if (!isJsonValid) {
                Logger.info(TAG, "filterValue：不是json结构：" + "rootName=" + sensitiveKey.rootName + " position=" + sensitiveKey.position);
                continue;
            }

            if (body == null) {
                try {
                    body = JSONObject.parse(value);
                    // Only objects and arrays can hold nested keys, so a JSON scalar such as 5 is
                    // treated like unparseable text.
                    if (!(body instanceof JSONObject) && !(body instanceof JSONArray)) {
                        body = null;
                    }
                } catch (JSONException e) {
                    Logger.info(TAG, "filterValue：json解析失败：" + "rootName=" + sensitiveKey.rootName + " position=" + sensitiveKey.position);
                }

                if (body == null) {
                    isJsonValid = false;
                    continue;
                }
            }

            // The trailing [*] is stripped from a local copy of the rule's position
            String position = sensitiveKey.position;
            // Without this step, a final [*] would stay part of the last key name. For example,
            // items[*] becomes items, so the whole items entry is removed.
            if (position.endsWith("[*]")) {
                position = position.substring(0, position.length() - 3);
            }

            // For example, list[*].phone splits into list[*] and phone, and removeParam then
            // removes phone from every element of list.
            String[] keyArray = position.split("\\.");
            removeParam(body, keyArray, 0, isWhite);
        }
        return new FilterResult(false, isJsonValid, body);
    }

    /**
     * Walks body along keyArray from index position, and only the last segment removes anything.
     * Each path mismatch is logged and abandons that branch without throwing.
     */
    private void removeParam(Object body, String[] keyArray, int position, boolean isWhite) {
        if (body == null) {
            return;
        }
        int nextPosition = position + 1;
        String key = keyArray[position];
        if (TextUtils.isEmpty(key)) {
            Logger.info(TAG, "removeParam：剔除参数失败，position异常：" + Arrays.toString(keyArray) + "; " + key);
            return;
        }
        // At the last segment, the key is removed from the object if present. Whitelist removals
        // are skipped while the white filter is degraded but are still logged.
        if (nextPosition == keyArray.length) {
            if (!(body instanceof JSONObject)) {
                Logger.info(TAG, "removeParam：剔除参数失败，非JSONObject：" + Arrays.toString(keyArray) + "; " + key);
            } else if (!((JSONObject) body).containsKey(key)) {
                Logger.info(TAG, "removeParam：剔除参数失败：" + Arrays.toString(keyArray) + "; " + key);
            } else {
                if (isWhite) {
                    if (!SensitiveParamModel.INSTANCE.isWhiteFilterDegraded()) {
                        ((JSONObject) body).remove(key);
                    }
                    if (com.dianping.c.c.a_2.a(AppContext.getContext())) {
                        ToastUtil.showToast("匹配到白名单隐私参数：path=" + currentPath + " " + "name=" + key);
                    }
                    Logger.info(TAG, "匹配到需要被剔除的白名单隐私参数：path=" + currentPath + " " + "name=" + key);
                } else {
                    ((JSONObject) body).remove(key);
                    Logger.info(TAG, "removeParam：匹配到黑名单参数：path=" + currentPath + " key=" + key);
                }
            }
            return;
        }

        // A segment ending in [*] expects an array under that key. A bare [*], empty after
        // stripping, means body itself is the array, so [*].id removes id from each element of a
        // root array.
        boolean isArray = key.endsWith("[*]");
        if (isArray) {
            key = key.substring(0, key.length() - 3);
        }

        if (TextUtils.isEmpty(key)) {
            if (!isArray) {
                Logger.info(TAG, "removeParam：剔除参数失败，position异常：" + Arrays.toString(keyArray) + "; " + key);
            } else if (body instanceof JSONArray) {
                JSONArray array = (JSONArray) body;
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    removeParam(array.get(i), keyArray, nextPosition, isWhite);
                }
            } else {
                Logger.info(TAG, "removeParam：剔除参数失败，非JSONArray：" + Arrays.toString(keyArray) + "; " + key);
            }
            return;
        }

        if (!(body instanceof JSONObject)) {
            Logger.info(TAG, "removeParam：剔除参数失败，非JSONObject：" + Arrays.toString(keyArray) + "; " + key);
            return;
        }

        Object subBody = ((JSONObject) body).get(key);
        // A plain segment must lead to a JSONObject and a [*] segment to a JSONArray. Any other
        // combination, including a missing key, is logged as a bad position.
        if (!isArray || !(subBody instanceof JSONArray)) {
            if (!(!isArray && subBody instanceof JSONObject)) {
                Logger.info(TAG, "removeParam：剔除参数失败，position异常：" + Arrays.toString(keyArray) + "; " + key);
                return;
            }
            removeParam(subBody, keyArray, nextPosition, isWhite);
        } else {
            JSONArray array = (JSONArray) subBody;
            int size = array.size();
            for (int i = 0; i < size; i++) {
                removeParam(array.get(i), keyArray, nextPosition, isWhite);
            }
        }
    }

    /**
     * Outcome of filterKeys. stop asks the caller to drop the whole field, jsonValid records
     * whether parsing is still worth trying, and value holds the edited JSON tree or null.
     */
    static final class FilterResult {
        public boolean stop;
        public boolean jsonValid;
        public Object value;

        public FilterResult(boolean stop, boolean jsonValid, Object value) {
            this.stop = stop;
            this.jsonValid = jsonValid;
            this.value = value;
        }
    }
}
