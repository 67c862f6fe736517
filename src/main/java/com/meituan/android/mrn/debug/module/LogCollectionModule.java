/*
 * Lets JavaScript drive the singleton LogCollectionManager: start collecting with a per-type
 * configuration, pause, resume, query state, and stop to obtain the zip of collected logs. start
 * is to be called on entering collection mode and stop on leaving it. stop does its work on a
 * background executor, while the other calls act on the calling thread. getConstants publishes the
 * log type names from LogCollectorFactory so JS can build a matching config.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.logCollector.LogCollectionManager;
import com.meituan.android.mrn.logCollector.LogCollectorFactory;
import com.meituan.android.mrn.utils.JsonUtils;
import com.sankuai.android.jarvis.ExecutorServiceFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridging Constants and interface for interacting with LogCollectionManager.
 */
public class LogCollectionModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNLogCollectionModule";

    public LogCollectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Copies the factory's String-to-String map into an Object map so Arguments.makeNativeMap
        // can turn it into the bridge map exposed as COLLECTOR_CONFIG.
        Map<String, Object> collectorNameList = new HashMap<>();
        for (Map.Entry<String, String> entry : LogCollectorFactory.getLogTypeNames().entrySet()) {
            collectorNameList.put(entry.getKey(), entry.getValue());
        }
        constants.put("COLLECTOR_CONFIG", Arguments.makeNativeMap(collectorNameList));
        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 退出日志收集模式时必须调用
     *
     * @param promise promise
     */
    @ReactMethod
    public void stop(final Promise promise) {
        try {
            // A new executor named after the module runs the stopping and zipping away from the
            // bridge thread, and the promise settles from that executor's thread.
            ExecutorServiceFactory.createExecutor("MRNLogCollectionModule").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogCollectionManager.INSTANCE.stop();
                        File result = LogCollectionManager.INSTANCE.getZipFile();
                        // Resolves with the zip file's path, or with null when the manager returns
                        // no file.
                        String resultStr = result == null ? null : result.toString();
                        promise.resolve(resultStr);
                    } catch (Throwable e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 进入日志收集模式时必须调用
     *
     * @param config  采集日志类型 {@link LogCollectorFactory#getLogTypeNames()}
     * @param promise promise
     */
    @ReactMethod
    public void start(ReadableMap config, Promise promise) {
        try {
            // Stays null when JS passes no config, and that null is handed to startCollecting
            // unchanged.
            Map<String, Map> tmpConfig = null;
            if (config != null) {
                tmpConfig = new HashMap<>();
                Map<String, Object> collectorConfig = JsonUtils.toMap(config);
                for (Map.Entry<String, Object> entry : collectorConfig.entrySet()) {
                    // Every config value must itself be a map, for example {someType: {...}}; a
                    // scalar value throws ClassCastException and rejects the promise before
                    // collection starts.
                    tmpConfig.put(entry.getKey(), (Map) entry.getValue());
                }
            }
            // Passes the current activity, which is null when no activity is attached.
            LogCollectionManager.INSTANCE.startCollecting(getCurrentActivity(), tmpConfig);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 当前是否正在采集日志
     *
     * @param promise promise
     */
    @ReactMethod
    public void isWorking(Promise promise) {
        try {
            promise.resolve(LogCollectionManager.INSTANCE.isActive());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 是否已经打开
     *
     * @param promise promise
     */
    @ReactMethod
    public void isStarted(Promise promise) {
        try {
            promise.resolve(LogCollectionManager.INSTANCE.isStarted());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 暂停采集
     *
     * @param promise promise
     */
    @ReactMethod
    public void pause(Promise promise) {
        try {
            LogCollectionManager.INSTANCE.pause();
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 继续开始采集
     *
     * @param promise promise
     */
    @ReactMethod
    public void resume(Promise promise) {
        try {
            LogCollectionManager.INSTANCE.resume();
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
