/*
 * Retrofit interceptor that sends requests to a mock server. It rewrites the URL onto the mock
 * base URL and passes the original scheme, host and union id as headers.
 */
package com.meituan.banma.im_bz.request;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public class AppMockInterceptor implements Interceptor2 {

    private static String mockBaseUrl = "https://appmock.example/";

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        final Request request = chain.request();
        return chain.proceed(rewriteToMock(request));
    }

    static Request rewriteToMock(Request request) {
        try {
            String originUrl = request.url();
            int schemeEnd = originUrl.indexOf("://");
            int hostEnd = originUrl.indexOf('/', schemeEnd + 3);
            String scheme = originUrl.substring(0, schemeEnd);
            String host = originUrl.substring(schemeEnd + 3, hostEnd);
            String originPath = originUrl.substring(hostEnd + 1);

            // The query is stripped only for the image check, while the full path with its query
            // goes into the mock URL.
            String url = originPath.split("\\?")[0];
            // image requests keep their original host
            if (!(url.endsWith(".jpg") || url.endsWith(".png"))) {
                // A slash is added only when the base URL lacks one, so the two parts are joined
                // by exactly one slash.
                String baseUrlSuffix = mockBaseUrl.endsWith("/") ? "" : "/";
                String mockUrl = mockBaseUrl + baseUrlSuffix + originPath;
                // the original host and scheme are passed to the mock server as headers
                return request.newBuilder()
                        .url(mockUrl)
                        .addHeader("MKOriginHost", host)
                        .addHeader("MKScheme", scheme)
                        .addHeader("MKUnionId", NVGlobal.unionid())
                        .build();
            } else {
                return request;
            }
        } catch (Exception e) {
            NativeLogger.error("AppMockInterceptor", e);
            e.printStackTrace();
            return request;
        }
    }
}
