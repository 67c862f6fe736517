/*
 * Immutable answer of a bridge call, made through Builder, which starts as success with code 0
 * until setError switches it to fail. toJson flattens the data fields, the put entries and the
 * status fields into one JSON object. AbsJsHandler.sendResult passes that string to the page.
 */
package com.sankuai.titans.protocol.jsbridge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.titans.protocol.utils.GsonHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer of a bridge call: status, code, message, the entries put into it and the data
 * object whose fields are merged into the answer.
 */
public class JsResult<T> {
    private final String status;
    private final int errorCode;
    private final String errorMsg;
    private final Map<String, Object> values;
    private final Object data;

    private JsResult(Builder<T> builder) {
        this.status = builder.status;
        this.errorCode = builder.errorCode;
        this.errorMsg = builder.errorMsg;
        this.values = builder.values;
        this.data = builder.data;
    }

    public String getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public String toJson() {
        JsonObject json = new JsonObject();
        // Data that Gson turns into an object has its fields copied to the top level; any other
        // value, such as a list or string, goes under the key data. Data with one field x gives
        // {"x":…,"status":"success","errorCode":0}.
        if (data != null) {
            JsonElement element = GsonHolder.getGson().toJsonTree(data);
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    json.add(entry.getKey(), entry.getValue());
                }
            } else {
                json.add("data", element);
            }
        }
        // Entries are added after the data fields, and status and errorCode last, so a same-named
        // key is overwritten: a data field called status never reaches the page.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            json.add(entry.getKey(), GsonHolder.getGson().toJsonTree(entry.getValue()));
        }
        json.addProperty("status", status);
        json.addProperty("errorCode", errorCode);
        // Left out when null, so a plain success answer carries only status and errorCode.
        if (errorMsg != null) {
            json.addProperty("errorMsg", errorMsg);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    public static class Builder<T> {
        private String status = "success";
        private int errorCode = 0;
        private String errorMsg;
        private final Map<String, Object> values = new LinkedHashMap<>();
        private Object data;

        public Builder<T> setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Sets the message without changing status or code, so a success answer can still carry a
         * message.
         */
        public Builder<T> setMessage(String message) {
            this.errorMsg = message;
            return this;
        }

        /**
         * Marks the answer failed even when code is 0; a later setStatus can still change the
         * status back.
         */
        public Builder<T> setError(int code, String message) {
            this.status = "fail";
            this.errorCode = code;
            this.errorMsg = message;
            return this;
        }

        public Builder<T> setErrorCode(JsErrorCode code) {
            return setError(code.getCode(), code.getMessage());
        }

        public Builder<T> put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder<T> setData(Object data) {
            this.data = data;
            return this;
        }

        public JsResult<T> build() {
            return new JsResult<>(this);
        }
    }
}
