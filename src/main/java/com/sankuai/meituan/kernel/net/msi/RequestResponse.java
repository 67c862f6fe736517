package com.sankuai.meituan.kernel.net.msi;

import java.util.Map;

/**
 * What the page gets back: status code, response headers and the body as text, or as parsed JSON
 * when the request asked for dataType "json".
 */
public class RequestResponse {
    public int statusCode;
    public Map<String, String> header;
    public Object data;
}
