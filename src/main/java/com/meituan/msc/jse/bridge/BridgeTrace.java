/*
 * Records wall-clock millisecond timestamps under section names in one JSON object and serializes
 * them on request, while a shared no-op tracer records nothing. Both methods of the recording
 * tracer synchronize on the instance, so a serialization never interleaves with a write.
 */
package com.meituan.msc.jse.bridge;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeTrace implements IBridgeTrace {
    private static final String TAG = "BridgeTrace";

    /**
     * A shared tracer whose getAllTimeStampsJsonString returns null, so callers must handle a null
     * result.
     */
    final public static IBridgeTrace DO_NOTHING_TRACE = new IBridgeTrace() {
        @Override
        public void instant(String sectionName) {

        }

        @Override
        public String getAllTimeStampsJsonString() {
            return null;
        }
    };

    private final JSONObject jsonObject = new JSONObject();

    @Override
    synchronized public void instant(String sectionName) {

        // Null or empty names are skipped; a repeated name overwrites its earlier time, so only
        // the latest call per section is kept.
        if(!TextUtils.isEmpty(sectionName)) {
            try {
                jsonObject.put(sectionName, System.currentTimeMillis());
            } catch (JSONException e) {
                MSCLogger.error(TAG, e, "sectionName:", sectionName, "instant fail!");
            }
        }
    }

    @Override
    synchronized public String getAllTimeStampsJsonString() {
        return jsonObject.toString();
    }
}
