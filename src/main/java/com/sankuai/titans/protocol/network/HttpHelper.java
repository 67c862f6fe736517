/*
 * Runs one HTTP call through the "defaultokhttp" call factory and turns the raw response into a
 * ResponseData. isSuccessful accepts the null that execute can return, but toResponseData needs a
 * non-null response, so the success check has to come first. The class keeps no state, and every
 * method is static.
 */
package com.sankuai.titans.protocol.network;

import android.text.TextUtils;

import com.meituan.android.callfactory.CallFactoryProvider;
import com.meituan.msc.dev.aop.NetworkMockAop;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpHelper {

    /**
     * Returns null without any network work when url or method is null or empty. Exceptions from
     * building or running the request reach the caller.
     */
    public static RawResponse execute(Map<String, String> headers, String url, String method, RequestBody body) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url).method(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // Only POST carries the body, matched case-insensitively. For PUT or any other method the
        // body argument is dropped.
        if ("POST".equalsIgnoreCase(method)) {
            builder.body(body);
        }
        Request request = builder.build();
        // The call is taken from the factory registered as "defaultokhttp", and the result of
        // NetworkMockAop.executeWithMock is returned as is.
        return NetworkMockAop.executeWithMock(CallFactoryProvider.getCallFactory("defaultokhttp").get(request));
    }

    public static boolean isSuccessful(RawResponse response) {
        if (response == null) {
            return false;
        }
        // Any 2xx status counts: 200 and 299 pass, while 199 and 304 fail.
        return response.code() >= 200 && response.code() < 300;
    }


    /**
     * A null response throws a NullPointerException, because headers() is read first. The MIME
     * type stays text/plain unless a non-empty Content-Type header is seen.
     */
    public static ResponseData toResponseData(RawResponse response) {
        String mimeType = "text/plain";
        Map<String, String> headers = new HashMap<String, String>();
        List<Header> headerList = response.headers();
        if (headerList != null && headerList.size() > 0) {
            for (Header header : headerList) {
                if (header == null) {
                    continue;
                }
                String name = header.getName();
                String value = header.getValue();
                // The four CORS names match only when the received name is all lowercase, and are
                // then stored under their capitalised spelling. Other names are kept as received,
                // so a repeated name overwrites the earlier value.
                if ("Access-Control-Allow-Origin".toLowerCase().equals(name)) {
                    headers.put("Access-Control-Allow-Origin", value);
                } else if ("Access-Control-Allow-Methods".toLowerCase().equals(name)) {
                    headers.put("Access-Control-Allow-Methods", value);
                } else if ("Access-Control-Allow-Headers".toLowerCase().equals(name)) {
                    headers.put("Access-Control-Allow-Headers", value);
                } else if ("Access-Control-Allow-Credentials".toLowerCase().equals(name)) {
                    headers.put("Access-Control-Allow-Credentials", value);
                } else {
                    headers.put(name, value);
                }
                // The MIME type is the text before the first semicolon: "application/json;
                // charset=utf-8" gives "application/json". With no semicolon, or one at index 0,
                // the whole value is used, and the last Content-Type header wins.
                if ("Content-Type".equalsIgnoreCase(name) && !TextUtils.isEmpty(value)) {
                    int index = value.indexOf(";");
                    if (index <= 0) {
                        mimeType = value;
                    } else {
                        mimeType = value.substring(0, index);
                    }
                }
            }
        }
        ResponseData responseData = new ResponseData();
        responseData.setMimeType(mimeType);
        responseData.setHeaders(headers);
        return responseData;
    }

}
