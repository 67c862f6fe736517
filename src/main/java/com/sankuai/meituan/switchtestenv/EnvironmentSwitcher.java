/*
 * Keeps three values in CIPStorageCenter: the environment id, its name, and a JSON object mapping
 * each production https and http base URL to its test URL. apply writes all three from a module
 * list and clear removes them, and each then notifies the listener. getEffectUrl and
 * getSwitchedUrl read the mapping back. Every storage access goes through storage(), which first
 * records an application context through init, so later calls may pass a null context.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The switched test environment as the rest of the app sees it: which environment is on, and the
 * URL each production base URL is replaced by. Kept in the "mtplatform_oneclick" storage channel.
 */
public class EnvironmentSwitcher {

    /**
     * Changing the channel or key names would leave switches that are already stored unreadable.
     */
    private static final String CHANNEL = "mtplatform_oneclick";
    private static final String KEY_ENV_ID = "env_id";
    private static final String KEY_ENV_NAME = "env_name";
    private static final String KEY_MAPPING = "env_mapping";

    /**
     * Set by the first init with a non-null context; later contexts are ignored.
     */
    private static volatile Context appContext;
    private static volatile SwitchTestEnvListener listener;

    /**
     * A Horn config entry of the config switch page.
     */
    public static class HornConfig {
        public String title;
        public String subtitle;
        public String key;
        public String value;
        public String tag;
        public String pattern;
    }

    /**
     * A page of the page switch tree.
     */
    public static class PageConfig {
        public String pattern;
        public List<PageConfig> children;
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            appContext = app != null ? app : context;
        }
    }

    public static void setListener(SwitchTestEnvListener switchListener) {
        listener = switchListener;
    }

    private static CIPStorageCenter storage(Context context) {
        init(context);
        return CIPStorageCenter.instance(appContext, CHANNEL);
    }

    /**
     * -1 when nothing is stored or no context has ever been given.
     */
    static int getEnvId(Context context) {
        if (context == null && appContext == null) {
            return -1;
        }
        return storage(context).getInteger(KEY_ENV_ID, -1);
    }

    public static String getEnvName(Context context) {
        return storage(context).getString(KEY_ENV_NAME, "");
    }

    /**
     * A missing or unparsable mapping reads as empty, so no URL is switched.
     */
    private static JSONObject mapping(Context context) {
        String json = storage(context).getString(KEY_MAPPING, "");
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The URL the production URL is switched to, or null when it is not switched.
     */
    static String getEffectUrl(Context context, String prodUrl) {
        if (TextUtils.isEmpty(prodUrl) || (context == null && appContext == null)) {
            return null;
        }
        JSONObject map = mapping(context);
        // Exact key match only: a URL with a path after its base is not found here, whereas
        // getSwitchedUrl matches prefixes.
        return map.has(prodUrl) ? map.optString(prodUrl) : null;
    }

    /**
     * Modules with no effect URL are skipped. A module with both an https and an http production
     * URL gets two entries with the same target. The previous mapping is replaced, not merged.
     */
    static void apply(Context context, int envId, String envName, List<SwitchTestEnvManager.ModuleInfo> modules) {
        JSONObject map = new JSONObject();
        try {
            for (SwitchTestEnvManager.ModuleInfo module : modules) {
                if (TextUtils.isEmpty(module.effectUrl)) {
                    continue;
                }
                if (!TextUtils.isEmpty(module.prodHttpsUrl)) {
                    map.put(module.prodHttpsUrl, module.effectUrl);
                }
                if (!TextUtils.isEmpty(module.prodHttpUrl)) {
                    map.put(module.prodHttpUrl, module.effectUrl);
                }
            }
        } catch (Exception ignored) {
        }
        CIPStorageCenter center = storage(context);
        // All three keys are written before the listener runs, so the listener reads the new
        // state.
        center.setInteger(KEY_ENV_ID, envId);
        center.setString(KEY_ENV_NAME, envName == null ? "" : envName);
        center.setString(KEY_MAPPING, map.toString());
        SwitchTestEnvListener l = listener;
        if (l != null) {
            l.onEnvSwitched(false);
        }
    }

    static void clear(Context context) {
        CIPStorageCenter center = storage(context);
        center.remove(KEY_ENV_ID);
        center.remove(KEY_ENV_NAME);
        center.remove(KEY_MAPPING);
        SwitchTestEnvListener l = listener;
        if (l != null) {
            l.onEnvSwitched(true);
        }
    }

    /**
     * The URL with its switched base put in place of the production base it starts with; "" when
     * no switch applies to it.
     */
    public static String getSwitchedUrl(Context context, String url) {
        // Returns "" rather than the URL itself when nothing applies, so callers must check for
        // empty.
        if (TextUtils.isEmpty(url) || (context == null && appContext == null)) {
            return "";
        }
        JSONObject map = mapping(context);
        String best = null;
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            String prod = keys.next();
            // The longest matching prefix wins: with keys A and A/api both mapped, A/api/x uses
            // the A/api entry and becomes that target followed by /x.
            if (url.startsWith(prod) && (best == null || prod.length() > best.length())) {
                best = prod;
            }
        }
        return best == null ? "" : map.optString(best) + url.substring(best.length());
    }

    /**
     * Gives the same result as getSwitchedUrl, including "" when nothing applies.
     */
    public static String resolveUrl(Context context, String url) {
        return getSwitchedUrl(context, url);
    }

    /**
     * Switches to the environment a one-click link names ("...oneclick?envId=N").
     */
    public static void handleOneClickUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A missing or non-numeric envId makes parseInt throw, and the link is then ignored.
        String envId = Uri.parse(url).getQueryParameter("envId");
        int id;
        try {
            id = Integer.parseInt(envId);
        } catch (Exception e) {
            return;
        }
        SwitchTestEnvManager.setContext(context.getApplicationContext());
        // An id that is not among the loaded groups still switches, using a bare group that holds
        // only the id.
        SwitchTestEnvManager.EnvGroup group = SwitchTestEnvManager.findById(id, SwitchTestEnvManager.envGroups);
        if (group == null) {
            group = new SwitchTestEnvManager.EnvGroup();
            group.id = id;
        }
        SwitchTestEnvManager.currentGroup = group;
        SwitchTestEnvManager.applyCurrent(true);
    }
}
