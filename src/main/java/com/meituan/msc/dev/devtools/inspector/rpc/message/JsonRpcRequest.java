package com.meituan.msc.dev.devtools.inspector.rpc.message;

import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * A message of the DevTools client: a request when it has an id, else an event.
 */
public class JsonRpcRequest {

    @JsonProperty
    public Long id;

    @JsonProperty(required = true)
    public String method;

    @JsonProperty
    public JSONObject params;

    @JsonProperty
    public String sessionId;
}
