package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Arguments of the page's request call: URL (absolute, or relative to the service URL), method,
 * headers, body data (text or JSON), timeout in milliseconds and the answer's data type ("json": the
 * body comes back parsed).
 */
public class RequestParam {
    public String url;
    public String method;
    public Map<String, String> header;
    public JsonElement data;
    public int timeout;
    public String dataType;
}
