/*
 * Static helpers that the dev tools use to read and change Horn's stored configs. init keeps one
 * instance holding a context, preferring the application context. setDebug needs that context when
 * turning debug off, to clear Horn's cache. Config lists are built on a single background thread
 * and handed to a callback on that same thread.
 */
package com.sankuai.meituan.dev.horn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn2.InnerHorn;
import com.meituan.android.common.horn2.storage.StorageBean;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 调试工具
 */

public class HornDebugKit {

    // 单例模式持有上下文
    private volatile static HornDebugKit instance = null;
    // 单线程池
    private final static Executor executor = Jarvis.newSingleThreadExecutor("Devtools-HornDebug");

    private Context context;

    /**
     * @param context 手动赋值上下文
     */
    public static void init(Context context) {
        // Using the application context avoids keeping an activity alive; the passed context is
        // kept only when it returns none.
        Context c = context.getApplicationContext();
        if (c != null) {
            context = c;
        }
        if (instance == null) {
            instance = new HornDebugKit();
        }
        instance.context = context;
    }

    private HornDebugKit() {
    }

    public static void setDebug(final String key, final boolean debug) {
        // Turning debug on stores null debug content for the key; turning it off clears the stored
        // config and Horn's cache, which needs init to have run first.
        if(debug) {
            InnerHorn.sStorage.storeDebugContent(key, null);
        } else {
            InnerHorn.sStorage.clearConfig(key);
            Horn.clearCache(instance.context, key);
        }
    }

    @WorkerThread
    private static List<String> listConfigs(boolean isDebugOnly) {
        // Debug-only mode keeps just the configs whose loaded bean has both a token and debug
        // content.
        if(isDebugOnly) {
            Set<String> configs = InnerHorn.sStorage.localConfigs();
            List<String> debugConfigs = new ArrayList<>();
            for(String c : configs) {
                StorageBean sb = InnerHorn.sStorage.loadConfig(c, 0);
                if(sb.token != null && sb.debug != null) {
                    debugConfigs.add(c);
                }
            }
            return debugConfigs;
        } else {
            return new ArrayList<>(InnerHorn.sStorage.localConfigs());
        }
    }

    public static void loadConfigList(final boolean isDebugOnly, final ConfigListCallback listener) {
        // The callback runs on the executor's thread, not the main thread, so UI updates must be
        // posted back; requests run one at a time in the order they were submitted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> keys = listConfigs(isDebugOnly);
                if(listener != null) {
                    listener.onConfigList(keys);
                }
            }
        });
    }

    /**
     * 更新调试内容时调用
     */
    public static void storeDebugContent(String key, String debugContent) {
        InnerHorn.sStorage.storeDebugContent(key, debugContent);
    }

    /**
     * 拿到用于上报服务器的配置包。
     */
    public static Map<String, String> getServerConfig(@NonNull String key, Boolean debug, boolean grey) {
        // Fills a new map with whatever the stored bean writes into it through toServer.
        StorageBean sb = InnerHorn.sStorage.loadConfig(key, 0);
        HashMap<String, String> rs = new HashMap<>();
        sb.toServer(rs);
        return rs;
    }

    interface ConfigListCallback {
        void onConfigList(List<String> list);
    }
}
