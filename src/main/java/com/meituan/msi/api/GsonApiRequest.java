package com.meituan.msi.api;

import com.google.gson.JsonElement;

/**
 * A request whose arguments arrived as JSON (the string a mini-program sends).
 */
public class GsonApiRequest<T> extends ApiRequest<T> {

    private final JsonElement args;

    public GsonApiRequest(JsonElement args) {
        this.args = args;
    }

    @Override
    public JsonElement getArgs() {
        return args;
    }
}
