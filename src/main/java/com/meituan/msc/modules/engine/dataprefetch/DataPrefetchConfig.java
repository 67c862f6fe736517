/*
 * Gson-mapped data-prefetch configuration, marked @Keep so shrinking keeps the names that
 * reflection needs. pageConfigs nests two String-keyed maps down to a PrefetchURLConfig, and
 * sharedConfigs carries location and request defaults. DataPrefetchRequester reads a
 * PrefetchURLConfig value first and falls back to sharedConfigs.request for the timeout and the
 * three request flags.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class DataPrefetchConfig {
    @Keep
    public static class PrefetchURLConfig {
        public String method;
        public Map<String, String> header;
        public JsonObject data;
        public Map<String, String> query;
        public Long timeout;

        /**
         * The raw JSON value for each flag is held as a JsonPrimitive, so a string, number or
         * boolean is accepted here.
         */
        @SerializedName(value = "enableShark")
        public JsonPrimitive configEnableShark;

        @SerializedName(value = "enableSecuritySign")
        public JsonPrimitive configEnableSecuritySign;

        @SerializedName(value = "enableSecuritySiua")
        public JsonPrimitive configEnableSecuritySiua;

        /**
         * Gson skips transient fields, so these three are never filled from JSON. A null value
         * means unset, and the requester then uses the shared RequestConfig value.
         */
        public transient Boolean enableShark;
        public transient Boolean enableSecuritySign;
        public transient Boolean enableSecuritySiua;
    }

    @Keep
    public static class LocationConfig {
        public String sceneToken;
        public String type;
    }

    @Keep
    public static class RequestConfig {
        public Long timeout;

        /**
         * These field initializers are the defaults used when the JSON omits a key.
         */
        public boolean enableShark = true;
        public boolean enableSecuritySiua = false;
        public boolean enableSecuritySign = false;
    }

    @Keep
    public static class PrefetchSharedConfig {
        public LocationConfig location;
        public RequestConfig request;
    }

    public Map<String, Map<String, PrefetchURLConfig>> pageConfigs;
    public PrefetchSharedConfig sharedConfigs;
    public List<String> valueParsers;
}
