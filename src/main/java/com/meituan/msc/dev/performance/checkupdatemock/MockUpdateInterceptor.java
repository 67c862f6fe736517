/*
 * Retrofit interceptor that rewrites update-check list responses (URLs containing
 * "config/msc/checkList") while the manager is enabled. It reads the real response and parses it
 * as MSCMetaInfo. It reads the requested app ids from the JSON request body. It replaces each
 * listed app with its mock metadata, appends mocked apps missing from the response, and drops
 * delete markers for mocked apps. Finally it serves the result as a new in-memory response. All
 * other requests, and responses that fail to parse, are returned as they come.
 */
package com.meituan.msc.dev.performance.checkupdatemock;

import android.support.annotation.NonNull;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.met.mercury.load.bean.MSCAppIdPublishId;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.p;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MockUpdateInterceptor implements Interceptor2 {
    private final CheckUpdateMockManager manager;

    public MockUpdateInterceptor(CheckUpdateMockManager manager) {
        this.manager = manager;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        if (manager.isEnabled() && request.url().contains("config/msc/checkList")) {
            com.sankuai.meituan.retrofit2.raw.RawResponse originResponse = chain.proceed(request);
            // The original body is read fully into a string here, before parsing.
            String originString = originResponse.body().string();
            MSCMetaInfo originInfo = ConversionUtil.fromJsonString(originString, MSCMetaInfo.class);
            if (originInfo != null) {
                // A null result means the request body had no mscAppIds array, which mergeMockApps
                // treats as a request for all apps.
                List<String> mscAppIds = parseAppIds(request);
                MSCMetaInfo newInfoString = mergeMockApps(originInfo, mscAppIds);
                return buildMockResponse(newInfoString, originResponse);
            } else {
                return originResponse;
            }
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Serializes the request body into memory and decodes it with the platform default charset. It
     * returns the mscAppIds strings in order, or null when the key is absent. Malformed JSON
     * escapes as an unchecked RuntimeException rather than IOException.
     */
    private List<String> parseAppIds(Request request) throws IOException {
        RequestBody body = request.body();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        body.writeTo(output);
        String requestBody = new String(output.toByteArray());
        try {
            JSONObject root = new JSONObject(requestBody);
            JSONArray mscAppIds = root.optJSONArray("mscAppIds");
            if (mscAppIds == null) {
                return null;
            } else {
                List<String> result = new ArrayList<>(mscAppIds.length());
                for (int i = 0; i < mscAppIds.length(); i++) {
                    result.add(mscAppIds.getString(i));
                }
                return result;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When the manager yields null, the original entry is kept. For an app missing from the
     * response, originInfo is null, so the result is null and nothing gets added.
     */
    private MSCAppMetaInfo applyMock(String appId, MSCAppMetaInfo originInfo) throws IOException {
        MSCAppMetaInfo newInfo = manager.getMockAppMetaInfo(appId, originInfo);
        return newInfo == null ? originInfo : newInfo;
    }

    /**
     * 修改返回数据
     */
    @NonNull
    private MSCMetaInfo mergeMockApps(@NonNull MSCMetaInfo originInfo, List<String> mscAppIds) throws IOException {
        // Computed before the null is replaced, so both a missing list and an empty list mean
        // every mocked app may be appended.
        boolean checkAll = mscAppIds == null || mscAppIds.isEmpty();
        if (mscAppIds == null) {
            mscAppIds = Collections.emptyList();
        }

        // mock mscApps
        List<MSCAppMetaInfo> newMscApps;
        List<MSCAppMetaInfo> originMscApps = originInfo.getMscApps();
        newMscApps = new ArrayList<>(originMscApps.size());

        Set<String> mockAppIds = manager.getMockAppIds();
        // A mutable copy; after the first loop it holds the mocked ids that the response did not
        // contain.
        Set<String> remainMockAppIds = new HashSet<>(mockAppIds);

        // 处理原清单
        for (MSCAppMetaInfo originMscApp : originMscApps) {
            String appId = originMscApp.getAppId();
            MSCAppMetaInfo mockMscApp = applyMock(appId, originMscApp);
            if (mockMscApp != null) {
                newMscApps.add(mockMscApp);
            }
            // Removes the id from the requested list so the next loop fetches only requested ids
            // absent from the response. This mutates the ArrayList built by parseAppIds.
            mscAppIds.remove(appId); // 原清单中已有此判断逻辑
            remainMockAppIds.remove(appId);
        }

        // 原清单不包含的，还是要请求并添加一次
        for (String appId : mscAppIds) {
            // Example: the request asks for [a, b], the response lists only a, and the mocks are
            // {a, c}. Here b has no config, so applyMock returns null and b is skipped. App c is
            // also not added, because checkAll is false.
            MSCAppMetaInfo mockMscApp = applyMock(appId, null);
            if (mockMscApp != null) {
                newMscApps.add(mockMscApp);
            }
        }

        // Only when the request named no ids are leftover mocked apps appended. For example, with
        // an empty request list, response [a] and mocks {a, c}, c is fetched and appended.
        if (checkAll && !remainMockAppIds.isEmpty()) {
            for (String appId : remainMockAppIds) {
                MSCAppMetaInfo mockMscApp = applyMock(appId, null);
                if (mockMscApp != null) {
                    newMscApps.add(mockMscApp);
                }
            }
        }

        // Writes the merged list back into the list object returned by getMscApps, so originInfo
        // is returned carrying it.
        originMscApps.clear();
        originMscApps.addAll(newMscApps);

        // 清理相关 App 的删除标识
        List<MSCAppIdPublishId> mscAppVersionsToDelete = originInfo.getMscAppVersionsToDelete();
        if (mscAppVersionsToDelete != null && !mscAppVersionsToDelete.isEmpty()) {
            List<MSCAppIdPublishId> newMscAppVersionsToDelete = new ArrayList<>(mscAppVersionsToDelete.size());
            for (MSCAppIdPublishId idPublishId : mscAppVersionsToDelete) {
                // Filters against every mocked app id, not just those present in this response.
                // This keeps any version of a mocked app off the delete list.
                if (!mockAppIds.contains(idPublishId.getAppId())) {
                    newMscAppVersionsToDelete.add(idPublishId);
                }
            }
            mscAppVersionsToDelete.clear();
            mscAppVersionsToDelete.addAll(newMscAppVersionsToDelete);
        }
        return originInfo;
    }

    /**
     * 由于 ResponseBody 中 body只能读一次流，因此要生成一个新的Response
     */
    private com.sankuai.meituan.retrofit2.raw.RawResponse buildMockResponse(@NonNull MSCMetaInfo newMetaInfo, com.sankuai.meituan.retrofit2.raw.RawResponse originResponse) {
        String url = originResponse.url();
        String reason = originResponse.reason();
        int code = originResponse.code();
        // The header names listed here, Content-Encoding and Content-Length, describe the original
        // body bytes. Those no longer match the re-serialized JSON below.
        p headers = p.a(originResponse.headers()).b().a("Content-Encoding").a("Content-Length").a();
        // Uses the platform default charset, the same way parseAppIds decodes.
        byte[] bytes = ConversionUtil.toJsonString(newMetaInfo).getBytes();
        ResponseBody originBody = originResponse.body();
        // Each call to source() opens a fresh stream over the same bytes. close() releases the
        // original body. contentLength() reports -1 because no length is tracked.
        ResponseBody body = new ResponseBody() {
            @Override
            public String contentType() {
                return originBody.contentType();
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public void close() {
                originBody.close();
            }

            @Override
            public long contentLength() {
                return -1;
            }
        };
        // Keeps the original URL, status code and reason; only the headers and body differ.
        return new com.sankuai.meituan.retrofit2.raw.RawResponse() {
            @Override
            public String url() {
                return url;
            }

            @Override
            public int code() {
                return code;
            }

            @Override
            public String reason() {
                return reason;
            }

            @Override
            public List<Header> headers() {
                return headers.a();
            }

            @Override
            public ResponseBody body() {
                return body;
            }
        };
    }
}
