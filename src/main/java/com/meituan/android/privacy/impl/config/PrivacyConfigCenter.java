package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;
import com.sankuai.android.jarvis.Jarvis;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The privacy configs of the process: a ConfigManager over the stored configs (PrefsStore),
 * started from the last launch's data, and kept up to date from the Horn type "privacy_config".
 * The permission guard asks {@link #isAllowed} before it checks the system permissions.
 */
public class PrivacyConfigCenter {
    public static final String HORN_TYPE = "privacy_config";

    private static volatile PrivacyConfigCenter instance;

    private final PrefsStore store;
    private final ConfigManager manager;
    private final AppConfig appConfig;
    private volatile boolean launching = true;

    public static PrivacyConfigCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (PrivacyConfigCenter.class) {
                if (instance == null) {
                    instance = new PrivacyConfigCenter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PrivacyConfigCenter(Context context) {
        store = new PrefsStore(context);
        appConfig = AppConfig.load(store);
        manager = new ConfigManager(store, context, appConfig, store);
        Horn.register(HORN_TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable && !TextUtils.isEmpty(content)) {
                    update(content);
                }
            }
        });
    }

    /** Takes a new remote document (see PrefsStore.update); a malformed one is ignored. */
    public boolean update(String content) {
        try {
            store.update(new JSONObject(content));
        } catch (JSONException e) {
            return false;
        }
        // the launch snapshot answers first: refresh the tokens it holds, and the type settings
        Map<String, ConfigMap> fresh = new HashMap<>();
        for (String token : appConfig.launchConfigs.keySet()) {
            ConfigMap m = store.getConfigMap(token, false);
            fresh.put(token, m != null ? m : new ConfigMap());
        }
        if (!fresh.isEmpty()) {
            manager.addConfigs(fresh);
        }
        appConfig.defaultConfigs = store.getDefaultConfigs();
        appConfig.typeConfigs = store.getTypeConfigs();
        return true;
    }

    /**
     * Whether the business token may use the API of the privacy type now: a type whose config says
     * not to check is always allowed; otherwise the token's own policy (by API, then type), else
     * the type default, else the type config decides.
     */
    public boolean isAllowed(String token, String type, String apiName, boolean foreground) {
        TypeConfig typeConfig = manager.getTypeConfig(type);
        if (!typeConfig.checkConfig) {
            return true;
        }
        PrivacyConfig c = TextUtils.isEmpty(token) ? null
                : manager.getConfig(manager.getConfigMap(token, launching), type, apiName);
        if (c == null) {
            c = typeConfig;
        }
        return c.enable && (foreground || !c.foregroundOnly);
    }

    /**
     * Ends the launch phase (the app calls it when its first screen has focus): keeps which tokens
     * it used, so the next launch loads them first; they are written on a worker thread.
     */
    public void onLaunchFinished() {
        launching = false;
        Jarvis.newThread("privacy-launch-data", new Runnable() {
            @Override
            public void run() {
                try {
                    manager.saveLaunchData();
                } catch (JSONException ignored) {
                }
            }
        }).start();
    }
}
