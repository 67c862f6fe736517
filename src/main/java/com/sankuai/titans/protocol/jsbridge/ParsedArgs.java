package com.sankuai.titans.protocol.jsbridge;

import org.json.JSONObject;

/**
 * The arguments of a bridge call: the raw string and its JSON object (empty when absent or not
 * JSON).
 */
public class ParsedArgs {
    public final String raw;
    public final JSONObject json;
    public final boolean valid;

    public ParsedArgs(String raw, JSONObject json, boolean valid) {
        this.raw = raw;
        this.json = json;
        this.valid = valid;
    }
}
