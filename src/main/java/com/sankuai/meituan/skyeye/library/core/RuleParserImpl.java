/*
 * update parses the whole config into new collections and assigns each one to its volatile field
 * whole, so isAllowed and isRuleEnabled read without locking and never see a half-filled map.
 * update is synchronized, so two updates do not interleave. A config that fails to parse leaves
 * every field as it was. isAllowed checks in order: the minimum version, then an explicit rule for
 * the type, then the blocked list.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The reporting rules from the remote config: {"interval": seconds between merged sends,
 * "rules": {name: enabled}, "blocked": [module or "module.type"], "minVersion": app version}.
 * Before any config arrives every report is allowed.
 */
class RuleParserImpl {

    private final String appVersion;
    private volatile int interval;
    private volatile Map<String, Boolean> rules = new HashMap<>();
    private volatile Set<String> blocked = new HashSet<>();
    private volatile String minVersion;

    RuleParserImpl(String appVersion, String config) {
        this.appVersion = appVersion;
        if (!TextUtils.isEmpty(config)) {
            update(config);
        }
    }

    synchronized void update(String config) {
        try {
            JSONObject object = new JSONObject(config);
            // interval becomes 0 when the key is absent.
            interval = object.optInt("interval", 0);
            Map<String, Boolean> newRules = new HashMap<>();
            JSONObject ruleObject = object.optJSONObject("rules");
            if (ruleObject != null) {
                java.util.Iterator<String> keys = ruleObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that is not a boolean reads as true, which keeps the rule enabled.
                    newRules.put(key, ruleObject.optBoolean(key, true));
                }
            }
            Set<String> newBlocked = new HashSet<>();
            JSONArray array = object.optJSONArray("blocked");
            for (int i = 0; array != null && i < array.length(); i++) {
                newBlocked.add(array.optString(i));
            }
            rules = newRules;
            blocked = newBlocked;
            // Stays null when the config has no minVersion, which turns the version check off.
            minVersion = object.optString("minVersion", null);
        } catch (Exception ignored) {
        }
    }

    int getInterval() {
        return interval;
    }

    boolean isRuleEnabled(String ruleName) {
        Boolean enabled = rules.get(ruleName);
        // Names the config does not mention count as enabled.
        return enabled == null || enabled;
    }

    boolean isAllowed(String type, String subType, boolean isWarning) {
        // When VersionUtil.compare puts the app version below minVersion, every report is refused
        // before any rule is consulted.
        if (!TextUtils.isEmpty(minVersion) && com.sankuai.common.utils.VersionUtil.compare(appVersion, minVersion) < 0) {
            return false;
        }
        Map<String, Boolean> currentRules = rules;
        // An explicit rule decides on its own: with rules {"pay": true} and blocked ["pay"], type
        // pay is allowed.
        if (currentRules.containsKey(type)) {
            return currentRules.get(type);
        }
        // Blocking "pay" blocks every subtype, while "pay.order" blocks only that subtype.
        if (blocked.contains(type) || (subType != null && blocked.contains(type + "." + subType))) {
            return false;
        }
        return true;
    }
}
