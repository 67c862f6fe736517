/*
 * Holds the throttling policy parsed from a remote config key and keeps it current. The first
 * getPolicy call parses the cached config and registers a change callback. Later calls just return
 * the last parsed value, which the callback replaces whenever a change arrives enabled. Policy
 * fields map straight from the JSON, so missing keys leave the booleans false and the list null.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.log.MsiLogger;

import java.util.List;

/**
 * The API throttling policy, from the "msi_throttle_policy" config: whether it is on, which
 * containers (bundle ids, all when none are listed) it applies to, and whether the usage-based
 * levels are active.
 */
public class PolicyUtil {

    private static final String HORN_KEY = "msi_throttle_policy";
    private static volatile Policy policy;
    /**
     * Set inside the class lock before the cache read, so the read and the callback registration
     * happen only once.
     */
    private static volatile boolean registered;

    public static class Policy {
        boolean enabled;
        boolean active;
        List<String> bundleIds;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * No listed bundle ids means every container, null included; otherwise the container's
         * bundleId must be in the list, e.g. ["a"] matches only bundleId "a".
         */
        public boolean matches(ContainerInfo container) {
            if (bundleIds == null || bundleIds.isEmpty()) {
                return true;
            }
            return container != null && bundleIds.contains(container.bundleId);
        }
    }

    /**
     * Null while no policy is configured.
     */
    public static Policy getPolicy() {
        if (!registered) {
            synchronized (PolicyUtil.class) {
                if (!registered) {
                    registered = true;
                    policy = parse(Horn.accessCache(HORN_KEY));
                    Horn.register(HORN_KEY, new HornCallback() {
                        @Override
                        public void onChanged(boolean enable, String content) {
                            // A change delivered with enable false leaves the previous policy in
                            // place.
                            if (enable) {
                                policy = parse(content);
                            }
                        }
                    });
                }
            }
        }
        return policy;
    }

    private static Policy parse(String content) {
        // An empty or malformed config yields null, meaning no policy.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new Gson().fromJson(content, Policy.class);
        } catch (JsonSyntaxException e) {
            MsiLogger.log("PolicyUtil: bad config " + content);
            return null;
        }
    }
}
