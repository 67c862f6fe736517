package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On/off switches of MSI's fixes and features, kept under the Horn key "msi_feature_switch" as a
 * JSON object of switch name to true/false, or to a list of the referrers it is on for. A switch
 * that is not listed is off.
 */
public class FeatureSwitch {

    private static final String HORN_KEY = "msi_feature_switch";

    private static volatile JSONObject switches;

    private static JSONObject switches() {
        if (switches == null) {
            synchronized (FeatureSwitch.class) {
                if (switches == null) {
                    switches = parse(Horn.accessCache(HORN_KEY));
                    Horn.register(HORN_KEY, new HornCallback() {
                        @Override
                        public void onChanged(boolean enable, String content) {
                            if (enable) {
                                switches = parse(content);
                            }
                        }
                    });
                }
            }
        }
        return switches;
    }

    private static JSONObject parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            MsiLogger.log("FeatureSwitch: bad config " + content);
            return new JSONObject();
        }
    }

    public static boolean isEnabled(String name) {
        return switches().optBoolean(name, false);
    }

    /**
     * On when the switch is true, or when it lists this referrer.
     */
    public static boolean isEnabledFor(String name, String referrer) {
        Object value = switches().opt(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof JSONArray && referrer != null) {
            JSONArray referrers = (JSONArray) value;
            for (int i = 0; i < referrers.length(); i++) {
                if (referrer.equals(referrers.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
