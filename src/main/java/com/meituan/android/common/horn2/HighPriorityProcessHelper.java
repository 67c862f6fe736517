/*
 * Decides, once per instance, whether the current process counts as high priority. The main
 * process always does; otherwise the process name is matched against lists read from the cached
 * "horn_refactor" config, with fixed names as the fallback. A shared instance is created lazily or
 * replaced by updateIHorn, and since the answer is cached on the instance, replacing it forces a
 * fresh computation.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.meituan.android.common.horn.IHorn;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighPriorityProcessHelper {
    @VisibleForTesting
    static volatile HighPriorityProcessHelper sInstance;
    private Boolean cache;
    @Nullable
    private final IHorn horn;

    @NonNull
    public static HighPriorityProcessHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HighPriorityProcessHelper(null);
        }
        return sInstance;
    }

    /**
     * The new instance starts with no cached answer, so the next call recomputes using the given
     * horn.
     */
    public static void updateIHorn(IHorn horn) {
        sInstance = new HighPriorityProcessHelper(horn);
    }

    public HighPriorityProcessHelper(@Nullable IHorn horn) {
        this.horn = horn;
    }

    public boolean isHighPriorityProcess(Context context) {
        // Computed on the first call and reused; the Context passed on later calls is ignored.
        if (cache == null) {
            cache = cal(context);
        }
        return cache;
    }

    private boolean cal(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            return true;
        }
        String procName = ProcessUtils.getCurrentProcessName(context);
        if (procName == null) {
            return false;
        }

        if (horn != null) {
            String cache = horn.accessCache("horn_refactor");
            if (!TextUtils.isEmpty(cache)) {
                try {
                    // Expects an object {"HighPriorityProcess": {"contain": [...], "same":
                    // [...]}}; a missing object or malformed JSON throws, is swallowed, and
                    // control falls through to the fixed-name rule.
                    JSONObject config = new JSONObject(cache).getJSONObject("HighPriorityProcess");

                    JSONArray contains = config.optJSONArray("contain");
                    // Substring match; empty entries are skipped because every name contains the
                    // empty string and would match.
                    for (int i = 0; contains != null && i < contains.length(); i++) {
                        String item = contains.optString(i);
                        if (!TextUtils.isEmpty(item)) {
                            if (procName.contains(item)) {
                                return true;
                            }
                        }
                    }

                    JSONArray equals = config.optJSONArray("same");
                    for (int i = 0; equals != null && i < equals.length(); i++) {
                        String item = equals.optString(i);
                        if (procName.equals(item)) {
                            return true;
                        }
                    }

                    // Once the config parses, its lists alone decide and the fixed names below are
                    // not consulted.
                    return false;
                } catch (Throwable ignored) {
                }
            }
        }

        // For example "com.app:miniApp1" matches by substring, while "PinProcess" must match the
        // whole name.
        return procName.contains("miniApp") || "PinProcess".equals(procName);
    }
}
