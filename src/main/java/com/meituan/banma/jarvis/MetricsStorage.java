/*
 * Runs load on a background thread. load reads the cached JSON under the app's files directory,
 * hands it to the provider, then uses the file's modification time to decide whether to ask the
 * server. The last-modified stamp serves as the time of the last fetch, so a fetch that brings the
 * same version only touches the file. Nothing is read or fetched when AppContext has no
 * application, because there is then no cache path.
 */
package com.meituan.banma.jarvis;

import android.app.Application;

import com.meituan.banma.jarvis.api.JarvisApi;
import com.meituan.banma.jarvis.bean.JarvisDataBean;
import com.meituan.banma.jarvis.config.JarvisConfig;
import com.meituan.banma.jarvis.util.AppContext;
import com.meituan.banma.jarvis.util.FileUtils;
import com.meituan.banma.jarvis.util.Logger;
import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the downgrade config: the cached copy is handed to the ConfigProvider at start, and a
 * fresh copy is fetched when the cache is older than JarvisConfig's expire seconds, with up to
 * JarvisConfig's retry count attempts. A fetched config with another version replaces the cache
 * and is handed on.
 */
class MetricsStorage {
    private static final String TAG = "Jarvis";
    private static final Gson gson = new Gson();

    static void start() {
        // Disk and network work stay off the caller's thread. init returns before any config
        // arrives, so the provider is called later from this thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "jarvis-config");
        thread.start();
    }

    static void load() {
        File cacheFile = getCacheFile();
        if (cacheFile == null) {
            return;
        }
        JarvisDataBean cached = readCache(cacheFile);
        if (cached != null) {
            notifyConfig(cached);
        }
        long ageMillis = System.currentTimeMillis() - cacheFile.lastModified();
        // Example: with expire seconds 600 and a file written 300000 ms ago, 300000 < 600000, so
        // the cached copy stands and nothing is fetched. A missing or unreadable cache always
        // leads to a fetch.
        if (cached != null && ageMillis < JarvisConfig.getInstance().getExpireSeconds() * 1000) {
            return;
        }
        JarvisDataBean fetched = fetch();
        if (fetched == null) {
            return;
        }
        // Configs are compared by version only. An equal version keeps the cached content and just
        // renews the stamp, which restarts the expiry window.
        if (cached == null || cached.version != fetched.version) {
            FileUtils.writeFile(cacheFile, gson.toJson(fetched), false);
            notifyConfig(fetched);
        } else {
            cacheFile.setLastModified(System.currentTimeMillis());
        }
    }

    private static File getCacheFile() {
        Application app = AppContext.get();
        if (app == null) {
            return null;
        }
        // The cache path is files/jarvis/config.json. writeFile creates the jarvis directory when
        // it is missing.
        return new File(new File(app.getFilesDir(), "jarvis"), "config.json");
    }

    private static JarvisDataBean readCache(File cacheFile) {
        if (!cacheFile.exists()) {
            return null;
        }
        try {
            // A corrupt or unreadable cache is logged and treated as absent, which leads to a
            // fetch.
            return gson.fromJson(FileUtils.readFile(cacheFile), JarvisDataBean.class);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    private static JarvisDataBean fetch() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> extras = ExtraInfoProvider.getExtras();
        if (extras != null) {
            params.putAll(extras);
        }
        // versionCode is put after the extras, so it overrides an extra with the same key.
        params.put("versionCode", JarvisConfig.getInstance().getVersionCode());
        // A retry count of zero or less sends no request and returns null. A failed response or an
        // exception moves straight on to the next attempt, with no delay.
        int retry = JarvisConfig.getInstance().getRetryCount();
        for (int i = 0; i < retry; i++) {
            try {
                Response<JarvisDataBean> response = JarvisApi.createApiService().getConfig(params).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    return response.body();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return null;
    }

    private static void notifyConfig(JarvisDataBean bean) {
        ConfigProvider provider = Jarvis.getInstance().configProvider;
        // A bean without configData is not passed on. The provider is read on every call, so one
        // set after init still receives later configs.
        if (provider != null && bean.configData != null) {
            provider.onConfigChanged(bean.configData);
        }
    }
}
