/*
 * Plain holder for WebRequestConverter's result: headers, content type, body, body flag.
 */
package com.sankuai.titans.protocol.network;

import java.util.Map;

public class ConvertedRequest {
    public Map<String, String> headers;
    public String contentType;
    public String body;
    public boolean bodyMarked;
}
