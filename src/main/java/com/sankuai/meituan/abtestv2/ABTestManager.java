/*
 * Keeps the current A/B strategy map for the process. It loads the map from a JSON file cache at
 * start-up and refreshes it from the server when a push message arrives. getStrategy answers from
 * a developer override, from memory, or from a persisted key/value fallback. The constructor
 * checks the app version on the caller's thread, then runs initialize on a single-thread executor,
 * optionally inside a file lock. Server responses are applied on that same executor, so they run
 * after initialize, and hasServerResponse keeps the cache from replacing newer server data. The
 * shared maps are guarded by the instance monitor through synchronized methods.
 */
package com.sankuai.meituan.abtestv2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dianping.push.PushManager;
import com.dianping.push.listener.PushListener;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StatusStorage;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.turbo.AdapterRegistry;
import com.meituan.android.turbo.TypeUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.IOUtils;
import com.sankuai.common.utils.JsonStorage;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.abtestv2.util.AbTestLogger;
import com.sankuai.meituan.abtestv2.util.AbTestSwitches;
import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.abtestv2.mode.ABTestServerData;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

class ABTestManager implements ChangeListener, ABTestProvider {

    private static String moduleName = "abtest";
    /**
     * Notified with the raw server data only on the full-replace path of StrategyCallback. Access
     * is guarded by synchronizing on the list itself.
     */
    private final List<MetricsStorage> listeners = new ArrayList<>();

    // 所有分层策略数据
    private Map<String, ABTestStrategyBean> strategies;
    // 所有分层策略反向拉链
    private Map<String, Map<String, String>> linkIndex = null;
    //实验数据是否有变化
    private boolean dataDirty;

    private Context context = null;
    private ABTestConfig config = null;

    private ExecutorService callbackExecutor;

    private RawCall.Factory callFactory = null;

    /**
     * Volatile because StrategyCallback sets it on the network callback thread and initialize
     * reads it on the executor thread.
     */
    private volatile boolean hasServerResponse = false;
    /**
     * Set once by checkVersionChange before initialize is queued. It is true on a first run or
     * whenever the stored version differs from the current one.
     */
    private boolean versionChanged = false;
    private String appVersion = "";

    private boolean useDevConfig = false; //是否使用开发者模式的配置

    /**
     * The executor is created before the context check, and any context that is not an Application
     * throws IllegalArgumentException. checkVersionChange runs synchronously so versionChanged is
     * already set for getCachedStrategy while initialize is still pending.
     */
    public ABTestManager(Context context, ABTestConfig config) {
        this.callbackExecutor = Jarvis.newSingleThreadExecutor("abtestv2_callback");
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("the context is null or not appcontext");
        }
        this.context = context;
        this.config = config;

        checkVersionChange();

        // Because the executor has one thread, tasks later submitted by StrategyCallback queue
        // behind this initialization.
        callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                AbTestSwitches.init();
                boolean useProcessLock = AbTestSwitches.useProcessLock();
                AbTestLogger.log("ABTestImpl", "useProcessLock: " + useProcessLock + "  process: " + ProcessUtils.getCurrentProcessName());
                if (useProcessLock) {
                    ProcessLock processLock = new ProcessLock();
                    try {
                        // acquire blocks until the file lock is free, so two processes do not
                        // rewrite the shared caches at the same time. Any failure is only logged,
                        // and initialize then runs without the lock. The finally block releases
                        // the lock even if initialize throws.
                        processLock.acquire();
                        initialize();
                    } finally {
                        processLock.release();
                    }
                } else {
                    initialize();
                }
            }
        });
    }

    /**
     * Exclusive file lock on a lock file in the strategy cache directory. Each acquire is paired
     * with one release in the constructor's task.
     */
    private class ProcessLock {

        private File lockFile;
        private FileOutputStream lockStream;
        private FileChannel lockChannel;
        private FileLock fileLock;

        private void acquire() {
            try {
                lockFile = CIPStorageCenter.requestFilePath(context, "mtplatfrom_abtest_strategy_cache", "abtest.lock");
                File dir = lockFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                lockStream = new FileOutputStream(lockFile);
                lockChannel = lockStream.getChannel();
                // FileChannel.lock blocks until no other process holds a lock on this file.
                fileLock = lockChannel.lock();
                AbTestLogger.log("ABTestImpl", "process lock done. process: " + ProcessUtils.getCurrentProcessName());
            } catch (Exception e) {
                AbTestLogger.log("ABTestImpl", "process lock exception " + e);
            }
        }

        /**
         * Releases the lock only if acquire obtained one, then closes the channel and stream. It
         * clears every field so no stale handle remains.
         */
        private void release() {
            if (fileLock != null) {
                try {
                    fileLock.release();
                    AbTestLogger.log("ABTestImpl", "process unlock done.  process: " + ProcessUtils.getCurrentProcessName());
                } catch (IOException e) {
                    AbTestLogger.log("ABTestImpl", "process unlock exception " + e);
                }
            }

            IOUtils.close(lockChannel);
            IOUtils.close(lockStream);

            lockFile = null;
            lockStream = null;
            lockChannel = null;
            fileLock = null;
        }
    }

    private void initialize() {
        dataDirty = true;
        Map<String, ABTestStrategyBean> cachedStrategies = null;
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "mtplatform_status", 2);
        StatusStorage statusStorage = StatusStorage.of(storage);
        // 缓存分两部分：JSON 文件 abtest_client_data，以及 mtplatfrom_abtest_strategy_cache 中 testKey -> "strategyKey;canUpdateCache"
        // 版本变化时只保留 canUpdateCache 为 false 的策略

        String cachedData = JsonStorage.loadJsonSync(context, "base/abtestv2/ABTestImpl/data/abtest_client_data");
        Map<String, ABTestStrategyBean> clientData = null;
        // The file cache is skipped once a server response has arrived, because that data is
        // newer.
        if (!TextUtils.isEmpty(cachedData) && !hasServerResponse) {
            try {
                clientData = (Map<String, ABTestStrategyBean>) AdapterRegistry.fromJson(TypeUtils.parameterize(Map.class, String.class, ABTestStrategyBean.class), cachedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stores the new version so the next start sees no change. It then keeps only cached
        // strategies whose canUpdateCache is false, and null values are dropped as well. For
        // example, {t1: false, t2: true} becomes {t1}.
        if (versionChanged) {
            statusStorage.putString("pref_key_abtest_last_version", appVersion, "status");
            if (clientData != null) {
                Map<String, ABTestStrategyBean> newStrategies = new HashMap<>();
                for (Map.Entry<String, ABTestStrategyBean> t : clientData.entrySet()) {
                    if (t.getValue() != null && !t.getValue().canUpdateCache) {
                        newStrategies.put(t.getKey(), t.getValue());
                    }
                }
                clientData = newStrategies;
            }
            dataDirty = false;
        }
        if (clientData != null) {
            // replaceStrategies checks hasServerResponse again under the lock, because a response
            // may arrive between the read above and this call.
            replaceStrategies(clientData);
            // 将首次初始化时候从data里面得到的数据now存到sp
            cachedStrategies = copyStrategies();
            // Writing the filtered map back makes both the JSON file and the key/value store match
            // memory, so dropped strategies also disappear from getCachedStrategy.
            saveStrategiesToCache(cachedStrategies);
        }
        // 将从clientData里面获取的数据来重建全部分层数据的反向拉链
        rebuildLinkIndex();
        //初始化 push 模块 listener
        try {
            // Any Throwable from push setup is swallowed, and initialization continues without
            // push-driven refreshes.
            PushManager.init();
            PushManager.register(moduleName, new PushReceiver());
        } catch (Throwable t) {
            // nothing
        }

        // The switch is read once here. Later changes arrive through onChanged once the listener
        // below is registered.
        updateLayerSwitch(statusStorage, "abtestv2_setting_switcher_pref");
        //监听开发者开关的变化
        storage.registerCIPStorageChangeListener(this);
    }

    /**
     * Takes appVersion from the config and falls back to the package versionName when the config
     * gives null or empty. An empty stored version (first run) counts as a change, as does any
     * difference, such as a stored "1.0" against a current "1.1". The new version is written later
     * by initialize, not here.
     */
    private void checkVersionChange() {
        if (this.config != null) {
            this.appVersion = this.config.appVersion();
        }
        if (TextUtils.isEmpty(this.appVersion)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                // nothing
            }
            if (packageInfo != null) {
                this.appVersion = packageInfo.versionName;
            }
        }

        CIPStorageCenter center = CIPStorageCenter.instance(context, "mtplatform_status", 2);
        StatusStorage statusStorage = StatusStorage.of(center);
        String lastVersion = statusStorage.getString("pref_key_abtest_last_version", "", "status");
        if (TextUtils.isEmpty(lastVersion)) {
            versionChanged = true;
        } else if (!TextUtils.equals(lastVersion, this.appVersion)) {
            versionChanged = true;
        }
    }

    /**
     * Makes a shallow copy under the lock so saveStrategiesToCache can iterate while merges go on.
     * The bean objects themselves stay shared.
     */
    private synchronized Map<String, ABTestStrategyBean> copyStrategies() {
        return strategies != null ? new HashMap<>(strategies) : null;
    }

    /**
     * The JSON file is written asynchronously, and only when serialization produced non-empty
     * text. The key/value store is cleared completely first, so keys absent from the new map
     * vanish. It then gets one entry per testKey as "strategyKey;canUpdateCache"; for example,
     * strategyKey "B" with canUpdateCache true is stored as "B;true".
     */
    private void saveStrategiesToCache(Map<String, ABTestStrategyBean> cachedStrategies) {
        String clientData;
        if (cachedStrategies == null) {
            return;
        }
        try {
            clientData = AdapterRegistry.toJson(cachedStrategies);
        } catch (Exception e) {
            clientData = null;
        }
        if (!TextUtils.isEmpty(clientData)) {
            JsonStorage.saveJsonAsync(context, "base/abtestv2/ABTestImpl/data/abtest_client_data", clientData);
        }
        CIPStorageCenter center_abtest_strategy_cache = CIPStorageCenter.instance(context, "mtplatfrom_abtest_strategy_cache", 2);
        center_abtest_strategy_cache.removeStorageObject();
        Set<String> keys = cachedStrategies.keySet();
        for (String key : keys) {
            ABTestStrategyBean bean = cachedStrategies.get(key);
            center_abtest_strategy_cache.setString(key, bean.strategyKey + ";" + bean.canUpdateCache);
        }
    }

    /**
     * Full replacement: beans with an empty testKey are skipped, and a later bean with the same
     * testKey overwrites an earlier one. Null or empty tasks leave an empty map rather than null,
     * which turns off the cached-store fallback in getStrategy.
     */
    private synchronized void updateStrategies(ABTestServerData data) {
        List<ABTestStrategyBean> newStrategies = data.tasks;
        strategies = new HashMap<>();
        if (newStrategies != null && newStrategies.size() > 0) {
            for (ABTestStrategyBean bean : newStrategies) {
                if (!TextUtils.isEmpty(bean.testKey)) {
                    strategies.put(bean.testKey, bean);
                }
            }
        }
        rebuildLinkIndex();
    }

    /**
     * Merges pushed results into the existing map instead of replacing it. Only beans that pass
     * both checks below are listed in the reported keys.
     */
    private synchronized void mergeServerData(ABTestServerData data, String requestData) {
        List<String> reportedKeys = null;
        if (data != null) {
            List<ABTestStrategyBean> newStrategies = data.tasks;
            if (newStrategies != null && newStrategies.size() > 0) {
                if (strategies == null) {
                    strategies = new HashMap<>();
                }
                reportedKeys = new ArrayList<>();
                for (ABTestStrategyBean bean : newStrategies) {
                    if (bean.strategyInfo == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(bean.testKey)) {
                        continue;
                    }

                    reportedKeys.add(bean.testKey);
                    // A "default" bean is not stored. It removes every existing strategy in the
                    // same layerKey; for example, t1 and t2 in layer L both go when a default for
                    // L arrives.
                    if (bean.testKey.equals("default")) {
                        List<String> removeKeys = new ArrayList<>();
                        Set<String> keys = strategies.keySet();
                        for (String key : keys) {
                            ABTestStrategyBean originalBean = strategies.get(key);
                            if (originalBean != null && TextUtils.equals(originalBean.layerKey, bean.layerKey)) {
                                removeKeys.add(key);
                            }
                        }
                        if (removeKeys.size() > 0) {
                            for (String key : removeKeys) {
                                strategies.remove(key);
                            }
                        }
                        continue;
                    }

                    // merge 实验
                    if (strategies.containsKey(bean.testKey)) {
                        ABTestStrategyBean originalBean = strategies.get(bean.testKey);
                        if (originalBean != null) {
                            originalBean.strategyKey = bean.strategyKey;
                            originalBean.strategyInfo = bean.strategyInfo;
                            originalBean.flowKey = bean.flowKey;
                            originalBean.params = bean.params;
                        }
                    } else {
                        strategies.put(bean.testKey, bean);
                    }
                }
            }
            rebuildLinkIndex();
        }
        // Reported even when data is null; in that case no exp_key is sent.
        reportEvent("abtest_receive_data", requestData, reportedKeys);
    }

    /**
     * The stored value must split on ";" into exactly two parts, otherwise the result is null.
     * After a version change, entries marked "true" are hidden: "B;false" gives "B" in every case,
     * while "B;true" gives null until the version is stable again.
     */
    private String getCachedStrategy(String key) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, "mtplatfrom_abtest_strategy_cache", 2);
        String strategyKey = center.getString(key, "");

        if (TextUtils.isEmpty(strategyKey)) {
            return null;
        } else {
            String[] S = strategyKey.split(";");
            if (S == null || S.length != 2) return null;
            if (versionChanged) {
                if (TextUtils.equals(S[1], "true"))
                    return null;
                else
                    return S[0];
            } else {
                return S[0];
            }
        }
    }

    // 从cache中获取的存放服务器repose存入的data，这个只会执行一次
    private synchronized void replaceStrategies(Map<String, ABTestStrategyBean> map) {
        // The given map becomes the live strategies map itself, so the caller must not modify it
        // afterwards.
        if (map != null && !hasServerResponse) {
            strategies = map;
        }
    }

    // 按 linkId 重建反向拉链
    private synchronized void rebuildLinkIndex() {
        // A new map is built on each call, so strategies that were removed leave no entries. For
        // example, a bean with testKey t1, strategyKey s1 and linkId "a,b" yields {a: {t1: s1}, b:
        // {t1: s1}}. Empty ids, as in "a,,b", are skipped.
        linkIndex = new HashMap<>();
        if (strategies != null && strategies.size() > 0) {
            for (ABTestStrategyBean bean : strategies.values()) {
                if (!TextUtils.isEmpty(bean.linkId)) {
                    String[] ks = bean.linkId.split(",");
                    if (ks.length > 0) {
                        Map<String, String> testStrategy;
                        for (String k : ks) {
                            if (!TextUtils.isEmpty(k)) {
                                if (linkIndex.containsKey(k)) {
                                    testStrategy = linkIndex.get(k);
                                } else {
                                    testStrategy = new HashMap<>();
                                    linkIndex.put(k, testStrategy);
                                }
                                testStrategy.put(bean.testKey, bean.strategyKey);
                            }
                        }
                    }
                }
            }
        }
    }

    //拿策略
    @Override
    public synchronized String getStrategy(String testKey) {
        // Lookup order: while the developer switch is on, the stored override table is read on
        // every call and is the only source. Otherwise memory is used. The persisted key/value
        // store is consulted only while strategies is still null, that is, before a cache load or
        // server response. A key missing from a loaded map gives null even if the store has it.
        if (useDevConfig) {
            Map<String, String> strategies = DevConfigLoader.loadDevConfig(context);
            if (strategies != null) {
                return strategies.get(testKey);
            }
            return null;
        }
        //内存中已有策略数据时从中读取
        if (strategies != null) {
            if (strategies.containsKey(testKey)) {
                ABTestStrategyBean bean = strategies.get(testKey);
                return bean != null ? bean.strategyKey : null;
            }
            return null;
        }
        //剩下的就是cachestrategy里面的
        return getCachedStrategy(testKey);
    }

    /**
     * Called for changes in the registered storage, but acts only on the developer switch key in
     * "mtplatform_status".
     */
    @Override
    public void onChanged(String s, StorageScope storageScope, String s1) {
        CIPStorageCenter center = CIPStorageCenter.instance(context.getApplicationContext(), s);
        if ("mtplatform_status".equals(s) && "abtestv2_setting_switcher_pref".equals(s1)) {
            updateLayerSwitch(StatusStorage.of(center), s1);
        }
    }

    @Override
    public void onRemoved(String s, StorageScope storageScope) {

    }

    /**
     * A stored value of 1 enables developer mode. Any other value, including the default 0 for a
     * missing key, disables it.
     */
    private void updateLayerSwitch(StatusStorage statusStorage, String s1) {
        int layerSwitch = statusStorage.getInt(s1, 0, "status");
        if (layerSwitch == 1) {
            useDevConfig = true;
        } else {
            useDevConfig = false;
        }
    }

    /**
     * Full-replace path, used when StrategyCallback is built with applyWithTag false. It rebuilds
     * the map and index, then rewrites both caches.
     */
    private void applyServerData(ABTestServerData data) {
        if (data == null) {
            return;
        }
        updateStrategies(data);

        //更新本地sp
        if (strategies != null) {
            saveStrategiesToCache(copyStrategies());
        }
        dataDirty = true;
    }

    /**
     * Merge path used for push-triggered requests. Both caches are rewritten from the merged map
     * afterwards.
     */
    private void applyServerDataWithTag(ABTestServerData data, String requestData) {
        mergeServerData(data, requestData);

        //更新本地sp
        if (strategies != null) {
            saveStrategiesToCache(copyStrategies());
        }
    }

    /**
     * The push payload is sent as the request data and kept as the callback's tag. The payload is
     * also logged as layer_id in the send event. Nothing is sent while config is null.
     */
    private synchronized void requestStrategies(String data) {
        ABTestApiClient api = ABTestApiClient.getInstance(callFactory);
        if (config != null) {
            Call<ABTestResponseBody> call = api.fetchStrategies(config.userId(), config.uuid(), data, config.token(), this.config.appVersion());
            call.enqueue(new StrategyCallback(true, data));
            reportEvent("abtest_send_data", data, null);
        }
    }

    private final class PushReceiver implements PushListener {

        /**
         * The bytes are decoded with the platform default charset. The receive event is logged
         * even for an empty payload, but only a non-empty payload triggers a request. Every
         * Throwable is caught so nothing propagates back to the push library.
         */
        @Override
        public void onReceive(String s, byte[] bytes) {
            String eventData;
            try {
                eventData = "";
                if (bytes != null) {
                    eventData = new String(bytes);
                }
                reportEvent("abtest_receive_push", eventData, null);
                if (TextUtils.isEmpty(eventData)) {
                    return;
                }
                requestStrategies(eventData);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * layerId receives the request or push payload. Keys are joined with commas, so ["t1", "t2"]
     * becomes exp_key "t1,t2", and exp_key is omitted when there are no keys.
     */
    private synchronized void reportEvent(String abtest_event, String layerId, List<String> reportedKeys) {
        Map<String, Object> val_cids = new HashMap<>();
        val_cids.put("abtest_event", abtest_event);
        val_cids.put("layer_id", layerId);
        if (config != null) {
            val_cids.put("uuid", config.uuid());
        }
        if (reportedKeys != null && reportedKeys.size() > 0) {
            StringBuffer bf = null;
            for (String key : reportedKeys) {
                if (bf == null) {
                    bf = new StringBuffer();
                    bf.append(key);
                } else {
                    bf.append(",").append(key);
                }
            }
            val_cids.put("exp_key", bf.toString());
        }
        Babel.log("abtest", "", val_cids);
    }

    /**
     * applyWithTag selects merge or full replace. tag carries the request data into the merge path
     * so it can be reported.
     */
    private final class StrategyCallback implements Callback<ABTestResponseBody> {

        private boolean applyWithTag = false;
        private String tag = null;

        public StrategyCallback(boolean applyWithTag, String tag) {
            this.applyWithTag = applyWithTag;
            this.tag = tag;
        }

        @Override
        public void onFailure(final Call<ABTestResponseBody> call, Throwable t) {
            // A failed request only prints the error and leaves the current strategies unchanged.
            t.printStackTrace();
        }

        @Override
        public void onResponse(final Call<ABTestResponseBody> call, final Response<ABTestResponseBody> response) {
            // Unsuccessful or empty responses return before hasServerResponse is set, so the file
            // cache can still be loaded.
            if (response == null || !response.isSuccessful()) return;
            ABTestResponseBody body = response.body();
            if (body == null) return;

            // Set before body.body is checked, so even a response without data stops a pending
            // initialize from loading the file cache.
            ABTestManager.this.hasServerResponse = true;

            final ABTestServerData serverData = body.body;
            if (serverData == null) {
                return;
            }

            // Applied on callbackExecutor, so this runs after initialize and after any earlier
            // response.
            callbackExecutor.submit(new Runnable() {

                @Override
                public void run() {
                    if (applyWithTag) {
                        applyServerDataWithTag(serverData, tag);
                    } else {
                        applyServerData(serverData);

                        // Listeners are notified only after a full replacement, never after a
                        // merge.
                        synchronized (listeners) {
                            if (listeners.size() > 0) {
                                for (MetricsStorage metrics : listeners) {
                                    metrics.onStrategiesUpdated(serverData);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
