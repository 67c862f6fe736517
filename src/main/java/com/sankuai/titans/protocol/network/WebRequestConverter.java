/*
 * Turns a WebView request into a ConvertedRequest in one pass over its headers. It takes the body
 * carried in the X-TitansX-Body header and strips that name from Access-Control-Request-Headers.
 * It also records Content-Type and adds a stored cookie when none is sent. The map from
 * getRequestHeaders is edited in place and returned as the result's headers.
 */
package com.sankuai.titans.protocol.network;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.sankuai.titans.protocol.webenv.CookieBridge;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class WebRequestConverter {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static ConvertedRequest convert(WebResourceRequest rawRequest, CookieBridge cookieManager) {
        Map<String, String> headers = rawRequest.getRequestHeaders();
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        boolean appendCookie = true;
        boolean bodyMarked = false;
        String requestBody = "";
        String contentType = "text/plain";
        while (iterator.hasNext()) {
            Map.Entry<String, String> header = iterator.next();
            String name = header.getKey();
            if ("Cookie".equalsIgnoreCase(name)) {
                appendCookie = false;
            } else if ("X-TitansX-Body".equalsIgnoreCase(name)) {
                // The body arrives URI-encoded in this header. It is decoded, and the header is
                // removed from the returned map.
                requestBody = Uri.decode(header.getValue());
                iterator.remove();
            } else if ("Access-Control-Request-Headers".equalsIgnoreCase(name)) {
                String value = header.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // The value is lowercased and all whitespace is stripped before the search, so
                // "Content-Type, X-TitansX-Body" becomes "content-type,x-titansx-body". An empty
                // value, or one without the name, is left unchanged.
                value = value.toLowerCase().replaceAll("\\s*", "");
                final String subValue = "X-TitansX-Body".toLowerCase(Locale.ROOT);
                int start = value.indexOf(subValue);
                if (start == -1) {
                    continue;
                }

                // Only the first occurrence is cut, along with one adjacent comma.
                // "x-titansx-body,accept" keeps "accept", and "content-type,x-titansx-body" (start
                // 13, end 27) keeps "content-type". "a,x-titansx-body,b" keeps "a,b", and the name
                // alone removes the header.
                int end = start + subValue.length();
                int valueLength = value.length();
                if (valueLength == subValue.length()) {
                    //notice,remove current key-value pair
                    iterator.remove();
                } else if (start == 0) {
                    header.setValue(value.substring(end + 1));
                } else if (end == valueLength) {
                    header.setValue(value.substring(0, start - 1));
                } else {
                    header.setValue(value.substring(0, start - 1) + value.substring(end, valueLength));
                }
                bodyMarked = true;
            } else if ("Content-Type".equalsIgnoreCase(name)) {
                contentType = header.getValue();
            }
        }
        // The cookie store is queried with the full request URL. An empty or null cookie adds
        // nothing.
        if (appendCookie) {
            String cookie = cookieManager.getCookie(rawRequest.getUrl().toString());
            if (!TextUtils.isEmpty(cookie)) {
                headers.put("Cookie", cookie);
            }
        }

        //convert result
        ConvertedRequest convertedRequest = new ConvertedRequest();
        convertedRequest.bodyMarked = bodyMarked;
        convertedRequest.body = requestBody;
        convertedRequest.contentType = contentType;
        convertedRequest.headers = headers;
        return convertedRequest;
    }
}
