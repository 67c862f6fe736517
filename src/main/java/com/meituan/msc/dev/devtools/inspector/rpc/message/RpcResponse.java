package com.meituan.msc.dev.devtools.inspector.rpc.message;

import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * A reply built by the domain itself: the request id and its result.
 */
public class RpcResponse implements DevToolsResult {

    @JsonProperty
    public long id;

    @JsonProperty
    public JSONObject result;
}
