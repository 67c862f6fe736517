/*
 * Holds the outcome of one config request of one type and turns it into a map for reporting.
 * Callers fill it field by field through the setters (or, for mode, source and lastRequestDelta,
 * straight through the public fields) and then call toMap.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * What happened to one request of a config type: how it was served (mode), why it was made
 * (source), the version and ETag it ended with, and timings.
 */
public class MonitorRecord {

    @NonNull
    private final String mType;
    public String mMode;
    public String mSource;
    private String mETag;
    private long mVersion;
    private String mCallbackError;
    /**
     * -1 means no first-callback time was recorded, and toMap then leaves the key out.
     */
    private long mFirstCallbackMs = -1;
    /**
     * Has no setter, so callers write it directly; toMap always reports it, as 0 if it was never
     * set.
     */
    public long lastRequestDelta;

    public MonitorRecord(@NonNull String type) {
        mType = type;
    }

    @NonNull
    public String getType() {
        return mType;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setETag(String eTag) {
        mETag = eTag;
    }

    public String getETag() {
        return mETag;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    public void setCallbackError(String error) {
        mCallbackError = error;
    }

    public void setFirstCallbackMs(long ms) {
        mFirstCallbackMs = ms;
    }

    /**
     * Builds a new map on each call. mode, source and eTag are put even when null, and version is
     * 0 when never set. firstCallbackMs appears only when it was set to 0 or more, and
     * callbackError only when it is non-null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", mType);
        map.put("mode", mMode);
        map.put("source", mSource);
        map.put("eTag", mETag);
        map.put("version", mVersion);
        map.put("lastRequestDelta", lastRequestDelta);
        if (mFirstCallbackMs >= 0) {
            map.put("firstCallbackMs", mFirstCallbackMs);
        }
        if (mCallbackError != null) {
            map.put("callbackError", mCallbackError);
        }
        return map;
    }
}
