/*
 * Process-wide static entry point for Horn: it holds the injected Context, a file-backed storage,
 * the shared HornManager and the HornConfiguration. The configuring initContext runs once under an
 * atomic flag. It stores the context, publishes the config by releasing a one-shot latch, wires an
 * optional sync service and then calls the manager's onInit. register, preload and async
 * accessCache build a controller plus a request and queue them on the manager. getConfig blocks on
 * the latch until configuration is set, while the synchronous accessCache reads storage directly.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.horn.BlobCallback;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.sync.ISyncService;
import com.meituan.android.common.horn.extra.sync.ISyncServiceListener;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.ILocalStorage;
import com.meituan.android.common.horn2.storage.StorageBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class InnerHorn {

    /**
     * Counted down once, in initConfig; getConfig and waitUntilInit block on it until then.
     */
    private static final CountDownLatch sConfigInitLatch = new CountDownLatch(1);
    //原子变量标记Horn初始化完成情况
    private static final AtomicBoolean sInited = new AtomicBoolean(false);
    //host注入的Context
    public static Context context;
    //缓存操作类
    public static final ILocalStorage sStorage = new FileLocalStorage();
    //request分发添加类
    public static final HornManager sManager = new HornManager(sStorage);
    //Horn配置
    private static HornConfiguration config;
    //dev监控服务
    public static volatile DevMonitor sDevMonitor;
    //Horn接口上报
    private static final HornInnerReporter sHornInterfaceEReporter = new HornInnerReporter("InnerHornError", 20);
    //预拉取专用callback
    private static final HornCallback sPreloadCallback = new HornCallback() {
        // Does nothing; every preload registers this same instance, so isPreloadCallback can
        // recognize preloads by reference.
        @Override
        public void onChanged(boolean b, String s) {

        }
    };
    /**
     * Filled by initSyncService from the configuration and left null when the configuration
     * supplies none; volatile so the value written during initialization is visible to other
     * threads.
     */
    static volatile ISyncService sSyncService;

    public static void initContext(@NonNull Context context) {
        //只初始化一次context
        if (InnerHorn.context != null) {
            // The first non-null context wins; later calls are ignored even if they pass a
            // different context.
            return;
        }
        //getApplicationContext 为 null 时沿用传入的 context
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            // This assigns the parameter, which shadows the static field; both static fields are
            // then written from it below.
            context = appContext;
        }
        //两个InnerHorn都要初始化
        com.meituan.android.common.horn.InnerHorn.context = context;
        InnerHorn.context = context;
    }

    /**
     * 初始化Context和配置项
     *
     * @param context 当前进程上下文
     * @param config  Horn配置
     */
    public static void initContext(Context context, HornConfiguration config) {
        // Null arguments return before the one-time flag is touched, so a later valid call can
        // still initialize.
        if (context == null || config == null) {
            return;
        }
        // Only the first caller to flip the flag initializes; concurrent or later callers return
        // at once, even while the first is still running.
        if (sInited.compareAndSet(false, true)) {
            initContext(context);
            initConfig(config);

            // Runs after initConfig has released the latch, so any getConfig call made from here
            // returns without waiting.
            sManager.onInit();
        }
    }

    public static void debug(Context context, boolean show) {
        //空实现，保留接口
    }

    public static void preload(String... names) {
        // A null array is ignored, but null elements inside it are still passed on to preload.
        if (names == null) {
            return;
        }
        for (String name : names) {
            preload(name, null);
        }
    }

    /**
     * 设置预拉取的配置
     * 收敛为注册的类型
     *
     * @param name         配置名，同注册时候的全局唯一定位符
     * @param customParams 自定义参数
     */
    public static void preload(String name, Map customParams) {
        preloadInner(name, customParams);
    }

    @NonNull
    static HornConfiguration getConfig() {
        InnerHorn.waitUntilInit();
        return config;
    }

    private static void initConfig(@NonNull HornConfiguration config) {
        InnerHorn.config = config;
        // The latch is released before the sync listener is registered, so waiting threads may
        // proceed while sync setup is still running.
        sConfigInitLatch.countDown();

        initSyncService();
    }

    private static void initSyncService() {
        HornConfiguration config = InnerHorn.config;
        if (config == null) {
            return;
        }

        // A configuration without a sync service simply skips the cleanup wiring below.
        sSyncService = config.syncService();
        if (sSyncService == null) {
            return;
        }

        sSyncService.registerSyncListener(new ISyncServiceListener() {
            @Override
            public void onSyncServiceReady() {
                // Cleanup sync is started only after the service reports it is ready.
                sSyncService.startConfigCleanSync();
            }

            // Example: with a cached version of 5, a clean request for version 5 or 7 clears the
            // key, while a cached version of 8 is kept.
            @Override
            public void onConfigCleanOldVersion(@NonNull String key, long version) {
                //如果当前版本不比清理的版本新，则清理
                if (sStorage.loadConfig(key, 0).version <= version) {
                    //有监控的情况下才上报
                    if (InnerHorn.config.monitorService() != null) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("type", key);
                        result.put("cleanVersion", version);
                        InnerHorn.config.monitorService().logReport("horn_test_pike_clean", result);
                    }

                    // Runs after the optional report, whether or not a monitor service exists.
                    sStorage.clearConfig(key);
                }
            }
        });
    }

    /**
     * If interrupted, this keeps waiting for the latch and restores the interrupt status before
     * returning.
     */
    static void waitUntilInit() {
        boolean interrupted = false;
        // No timeout: if initConfig never runs, the caller blocks forever.
        while (true) {
            try {
                sConfigInitLatch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void register(String name, HornCallback callback) {
        registerInner(name, callback, null);
    }

    /**
     * BlobCallback is accepted where a HornCallback is expected, so binary files share the normal
     * registration path.
     */
    public static void registerBinaryFile(String name, BlobCallback callback) {
        registerInner(name, callback, null);
    }

    /**
     * 注册配置回调
     *
     * @param name         配置名，同注册时候的全局唯一定位符
     * @param callback     注册的回调
     * @param customParams 自定义参数
     */
    public static void register(String name, HornCallback callback, Map<String, Object> customParams) {
        registerInner(name, callback, customParams);
    }

    public static void registerBinaryFile(String name, BlobCallback callback, Map<String, Object> customParams) {
        registerInner(name, callback, customParams);
    }

    /**
     * 内部注册接口
     *
     * @param name         配置名，同注册时候的全局唯一定位符
     * @param callback     注册的回调
     * @param customParams 自定义参数
     */
    private synchronized static void registerInner(String name, HornCallback callback, Map<String, Object> customParams) {

        // Each call creates a new controller stamped with its registration time, even for a name
        // already registered.
        HornConfigController controller = new HornConfigController.DefaultController(name, callback)
                .withRegisteredTime();
        //先注册controller，再加入请求
        controller.withCustomParams(customParams);
        sManager.registerController(controller);

        HornConfigRequest request = new HornConfigRequest(controller)
                .withSource("register").callbackWhenNotModified();
        sManager.queueRequest(request);
    }

    /**
     * @param callback 判断传入的回调是否为预拉取接口的内置回调
     */
    static boolean isPreloadCallback(@Nullable HornCallback callback) {
        // Compares by reference, not equals, so only the shared preload instance matches.
        return callback == sPreloadCallback;
    }

    /**
     * 预拉取以内置回调进行注册
     *
     * @param name         配置名，同注册时候的全局唯一定位符
     * @param customParams 自定义参数
     */
    private synchronized static void preloadInner(String name, Map<String, Object> customParams) {
        // Both methods lock the same class monitor; because Java monitors are reentrant, this
        // nested call does not deadlock.
        registerInner(name, sPreloadCallback, customParams);
    }

    public static void invalidateCache(String name) {
        // Does nothing until initContext has set the context.
        if (context == null || name == null) {
            return;
        }
        // Outside a high-priority process, the call returns and the cache stays untouched.
        if (!HornUtils.isHighPriorityProcess(context)) {
            return;
        }
        sStorage.clearConfig(name);
    }

    public static void disablePoll() {
        // Read only when startLooper runs after the second batch; calling this after polling has
        // started does not stop it.
        needPoll = false;
    }

    public static volatile boolean needPoll = true;

    public static synchronized void debug(final Context context, final String name, final boolean debug) {
        if (context == null || name == null) {
            return;
        }
        // Deferred: the action runs only when the manager executes its queued debug actions.
        sManager.mDebugActions.addAction(new Runnable() {
            @Override
            public void run() {
                // Storage receives the context before the debug flag is written.
                sStorage.initContext(context);
                sStorage.setDebug(name, debug);
            }
        });
    }

    /**
     * The context is only checked for null and is otherwise unused.
     */
    public static void mock(Context context, boolean mock) {
        if (context == null) {
            return;
        }
        sStorage.setMock(mock);
    }

    public static void accessCache(final String key, final HornCallback callback) {
        if (context == null || key == null || callback == null) {
            return;
        }
        try {
            // Unlike registerInner, this controller is never registered with the manager; only a
            // request tagged "cache" is queued.
            final HornConfigController controller = new HornConfigController.DefaultController(key, callback);
            controller.withRegisteredTime();
            final HornConfigRequest request = new HornConfigRequest(controller).withSource("cache").callbackWhenNotModified();
            sManager.queueRequest(request);
        } catch (Throwable t) {
            sHornInterfaceEReporter.reportException(t);
        }
    }

    public static boolean isTypeRegistered(@NonNull final String key) {
        return sManager.isTypeRegistered(key);
    }

    /**
     * 同步接口
     */
    public static String accessCache(final String name) {
        if (context == null || name == null) {
            return "";
        }
        try {
            // Detects the main thread by comparing the current Looper with the main Looper.
            boolean mainThread = (Looper.getMainLooper() == Looper.myLooper());
            //注意此处过滤掉2个空的情况
            StorageBean bean = sStorage.loadConfig(name, mainThread ? 2 : 0);
            // A missing token or missing content gives the same empty string as the no-context and
            // exception paths, so callers cannot tell these cases apart.
            if (bean.token == null) {
                return "";
            }
            if (bean.customer == null) {
                return "";
            }
            // Main-thread reads skip building and reporting the monitor record.
            if (!mainThread) {
                MonitorRecord record = new MonitorRecord(bean.type);
                record.setMode("access_cache");
                record.setSource("access_cache");
                record.setETag(bean.eTags);
                record.setVersion(bean.version);
                sManager.reportMonitor(record);
            }
            return bean.customer;
        } catch (Throwable t) {
            sHornInterfaceEReporter.reportException(t);
        }
        return "";
    }

    /**
     * 返回二进制文件的本地路径，获取失败时返回空串
     */
    public static String accessBinaryFile(String name) {
        // The cached config string is handed to storage to locate or fetch the file.
        String customer = accessCache(name);
        if (TextUtils.isEmpty(customer))
            return "";
        try {
            File f = sStorage.fetchOrDownloadBlob(customer, name, false);
            // A path is returned only when a file exists on disk; a missing file falls through to
            // the empty string.
            if (f != null && f.exists())
                return f.getAbsolutePath();
        } catch (Throwable t) {
            sHornInterfaceEReporter.reportException(t);
        }
        return "";
    }

}
