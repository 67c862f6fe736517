/*
 * Resolves one SharedPreferences file from whichever context is at hand. On the first lookup it
 * attaches a single change listener that sends each change to one of two listener lists. The
 * upload-time key goes only to the log-upload listeners, with its new string value. Any other key
 * triggers onLocateConfigChange on every config listener; onTrackConfigChange and
 * onCollectConfigChange are not called from this class. The lists are copy-on-write, so listeners
 * can be added or removed while a change is being dispatched.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.sankuai.meituan.location.collector.CollectorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location SDK's configuration, kept in the shared preferences "locate_config": the switches
 * and values the SDK's parts read (enable_report, repo_url_new, alog_upload_time...). Listeners of
 * the log upload time are told when that value changes; config change listeners are told of every
 * other change as a locate config change.
 */
public class ConfigCenter {

    public static final String ENABLE_REPORT = "enable_report";
    public static final String ALOG_UPLOAD_TIME = "alog_upload_time";
    private static final String PREFERENCE_NAME = "locate_config";

    /**
     * The first application context seen; lets callers without a context still reach the
     * preferences.
     */
    private static volatile Context sContext;
    private static final CopyOnWriteArrayList<ConfigChangeListener.ALogUploadListener> sALogListeners =
            new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ConfigChangeListener> sConfigListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Held in a static field because SharedPreferences keeps change listeners only through weak
     * references; a listener held nowhere else could be collected and stop firing.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener sPreferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    if (ALOG_UPLOAD_TIME.equals(key)) {
                        // A removed key reaches the listeners as an empty string.
                        String value = preferences.getString(ALOG_UPLOAD_TIME, "");
                        for (ConfigChangeListener.ALogUploadListener listener : sALogListeners) {
                            listener.onALogUploadTimeChange(value);
                        }
                    } else {
                        for (ConfigChangeListener listener : sConfigListeners) {
                            listener.onLocateConfigChange();
                        }
                    }
                }
            };
    /**
     * Guarded by the class lock so the change listener is registered only once.
     */
    private static boolean sListening;

    public interface ConfigChangeListener {

        void onTrackConfigChange();

        void onLocateConfigChange();

        void onCollectConfigChange();

        interface ALogUploadListener {
            void onALogUploadTimeChange(String alogUploadTime);
        }
    }

    public static SharedPreferences getConfigSharePreference(Context context) {
        // Resolution order is the given context, then the remembered one, then CollectorManager's
        // context. The first non-null given context is remembered.
        if (context == null) {
            context = sContext;
        } else if (sContext == null) {
            Context app = context.getApplicationContext();
            // Falls back to the context itself when getApplicationContext returns null.
            sContext = app != null ? app : context;
        }
        if (context == null) {
            context = CollectorManager.getContext();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        synchronized (ConfigCenter.class) {
            // Registration happens once per process, on the first lookup that finds a context.
            if (!sListening) {
                sListening = true;
                preferences.registerOnSharedPreferenceChangeListener(sPreferenceListener);
            }
        }
        return preferences;
    }

    /**
     * The same preferences, for callers without a context: the one the SDK was given first; null
     * while the SDK has been given none.
     */
    public static SharedPreferences getSharePreference() {
        return getConfigSharePreference(null);
    }

    public static void registerALogUploadTimeChange(ConfigChangeListener.ALogUploadListener listener) {
        if (listener != null) {
            // addIfAbsent makes repeated registration harmless, so a listener is called once per
            // change.
            sALogListeners.addIfAbsent(listener);
        }
    }

    public static void registerConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null) {
            sConfigListeners.addIfAbsent(listener);
        }
    }

    public static void unregisterConfigChangeListener(ConfigChangeListener listener) {
        // Removing a listener that was never added does nothing.
        sConfigListeners.remove(listener);
    }
}
