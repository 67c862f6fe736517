/*
 * Holds the code, message and optional data of a JSON-RPC reply error, which JsonConverter reads
 * and writes through its JsonProperty fields.
 */
package com.meituan.msc.dev.devtools.inspector.rpc;

import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * The "error" object of a JSON-RPC reply.
 */
public class JsonRpcError {
    /**
     * These are the standard JSON-RPC 2.0 error codes; DevToolsException uses INTERNAL_ERROR.
     */
    public static final int PARSE_ERROR = -32700;
    public static final int INVALID_REQUEST = -32600;
    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INVALID_PARAMS = -32602;
    public static final int INTERNAL_ERROR = -32603;

    @JsonProperty(required = true)
    public int code;

    @JsonProperty(required = true)
    public String message;

    @JsonProperty
    public JSONObject data;

    /**
     * JsonConverter needs this no-argument constructor to read an error from JSON.
     */
    public JsonRpcError() {
    }

    public JsonRpcError(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
