/*
 * Builds the payload that drives the safe-guard plugin from a cached remote configuration. getNext
 * resets config to defaults (log-message hook off, empty thread list), registers for updates, then
 * overlays values from the previously cached result. isDirect returns the cached enable flag,
 * toJson returns the built object, and isSilent mirrors MetricsManager.enabled. toJson returns
 * null until getNext has run.
 */
package com.meituan.miscmonitor.monitor;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.metrics.MetricsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeGuardConfig implements EventPayload {

    private JSONObject config;
    /**
     * Static, so it is shared by all instances. It is false until a cached result with an enable
     * field is read, and it keeps its last value when the cache is empty or cannot be parsed.
     */
    private static boolean enabled;
   public static final String[] EMPTY_THREADS = new String[0];

    @Override
    public EventPayload getNext() {
        config = new JSONObject();
        try {
            config.put("hook_LogMessage_enable", false);
            config.put("hook_LogMessage_thread", EMPTY_THREADS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String,Object> map = new HashMap<>();
        map.put("manufacture", Build.MANUFACTURER);
        // The cache is read before registering, so only the previously stored result is used. The
        // callback only logs and never updates config.
        final String oldResult = Horn.accessCache("metricx_bugfix");
        Horn.register("metricx_bugfix", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if(!b || TextUtils.isEmpty(s)) {
                    XLog.d("SafeGuardConfig", "not enable or result is empty");
                }
            }
        },map);

        if (!TextUtils.isEmpty(oldResult)){
            try {
                JSONObject jsonObject = new JSONObject(oldResult);
                if(jsonObject.has("hook_LogMessage_enable")) {
                    config.put("hook_LogMessage_enable", jsonObject.getBoolean("hook_LogMessage_enable"));
                }
                if (jsonObject.has("hook_LogMessage_thread")) {
                    config.put("hook_LogMessage_thread",jsonObject.getJSONArray("hook_LogMessage_thread"));
                }
                // getBoolean throws when enable is missing. That exception is caught below, and
                // the hook fields already put stay applied.
                enabled = jsonObject.getBoolean("enable");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public boolean isDirect() {
        return enabled;
    }

    @Override
    public JSONObject toJson() {
        return config;
    }

    @Override
    public boolean isSilent() {
       return MetricsManager.enabled;
    }
}
