/*
 * Keeps one instance per scene config class, keyed by class name, and publishes each instance to
 * subscribers through the BehaviorSubject it exposes. Registering creates the instance by
 * reflection and initializes it. If the config asks for it, registering also subscribes, once per
 * scene name, to a DataBoard key used for cross-process notices. When a scene changes, each
 * registered config with that scene name rereads its data and is then pushed to its subject in a
 * posted task. Two DataBoard integer flags set whether the rereads leave the caller's thread and
 * which scheduler the cross-process observer uses.
 */
package com.meituan.banma.sceneconfig;

import android.support.annotation.NonNull;
import android.util.Log;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ReflectUtil;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;
import com.meituan.banma.sceneconfig.scene.MultiProcessNotifyAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Scene config center: register scene configs with register() and watch their changes with observe().
 */
public class SceneConfigCenter {

    /**
     * The holder defers building the instance until getInstance first runs, and class
     * initialization builds it only once.
     */
    private static class SingletonHolder {
        final static SceneConfigCenter INSTANCE = new SceneConfigCenter();
    }

    private SceneConfigCenter() {
        // * : use SingletonHolder
    }

    public static SceneConfigCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keyed by fully qualified class name. Compound check-then-put steps lock the map explicitly,
     * because the synchronized wrapper guards only single calls.
     */
    private final Map<String, BaseSceneConfig> sceneConfigs = Collections.synchronizedMap(new HashMap<String, BaseSceneConfig>());
    /**
     * Holds one notifier per scene name, not per class, so configs that share a scene share one
     * cross-process subscription.
     */
    private Map<String, MultiProcessNotifyAction> notifiers = Collections.synchronizedMap(new HashMap<String, MultiProcessNotifyAction>());

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void register(@NonNull Class<? extends BaseSceneConfig> sceneConfigClass) {
        // The get, create and put steps run under the map's lock, so two threads registering the
        // same class create it only once; a repeat register just logs the existing instance.
        synchronized (sceneConfigs) {
            BaseSceneConfig baseSceneConfig = sceneConfigs.get(sceneConfigClass.getName());
            if (baseSceneConfig == null) {
                // init runs before the instance is stored, so other callers find it in the map
                // only after init; if creation or init throws, nothing is stored.
                baseSceneConfig = ReflectUtil.newInstance(sceneConfigClass);
                baseSceneConfig.init();
                sceneConfigs.put(sceneConfigClass.getName(), baseSceneConfig);
                registerMultiProcessNotify(baseSceneConfig);
            }
            Logger.info("SceneConfigCenter", sceneConfigClass.getName() + " registered @" + baseSceneConfig.hashCode());
        }
    }

    public BehaviorSubject<? extends BaseSceneConfig> observe(@NonNull Class<? extends BaseSceneConfig> sceneConfigClass) {
        // 未注册时先注册
        synchronized (sceneConfigs) {
            BaseSceneConfig sceneConfig = sceneConfigs.get(sceneConfigClass.getName());
            if (sceneConfig == null) {
                // register takes the same monitor again, which Java allows because locks are
                // reentrant; the lookup after it reads the instance just stored.
                register(sceneConfigClass);
                sceneConfig = sceneConfigs.get(sceneConfigClass.getName());
            }
            // A BehaviorSubject replays its latest item to each new subscriber; subscribing here
            // does not trigger a reread.
            return sceneConfig.getSceneConfigBehavior();
        }
    }

    @NonNull
    public List<BaseSceneConfig> getSceneConfigs(@NonNull String sceneName) {
        // Every registered config is scanned and matched by scene name, so several classes can
        // share one scene; the result is a new list, empty when none match.
        List<BaseSceneConfig> sceneConfigList = new ArrayList<>();
        synchronized (sceneConfigs) {
            if (!sceneConfigs.isEmpty()) {
                for (BaseSceneConfig baseSceneConfig : sceneConfigs.values()) {
                    if (sceneName.equals(baseSceneConfig.getSceneName())) {
                        sceneConfigList.add(baseSceneConfig);
                    }
                }
            }
            return sceneConfigList;
        }
    }

    public void notifySceneConfigChanged(@NonNull String scene) {
        // Takes a snapshot list under the lock, so the dispatch below iterates it without holding
        // the map.
        final List<BaseSceneConfig> sceneConfigs = SceneConfigCenter.getInstance().getSceneConfigs(scene);
        if (!sceneConfigs.isEmpty()) {
            // With configReadAsyncDegrade set to 1 the rereads move into a posted task; otherwise
            // they run on the calling thread before this method returns.
            if (isConfigReadAsync()) {
                TaskRunner.post(new Runnable(){
                    @Override
                    public void run() {
                        dispatchToSubscribers(sceneConfigs);
                    }
                });
            } else {
                dispatchToSubscribers(sceneConfigs);
            }
        }
    }

    private void dispatchToSubscribers(final List<BaseSceneConfig> sceneConfigs) {
        long start = System.currentTimeMillis();
        for (final BaseSceneConfig sceneConfig : sceneConfigs) {
            // The reread happens before the emit is posted, so each subscriber receives the config
            // after its data has been reread.
            sceneConfig.read(false);
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    sceneConfig.getSceneConfigBehavior().onNext(sceneConfig);
                }
            });
        }
        // The logged time covers only the rereads and the posting, not subscriber work done later
        // in the posted tasks.
        Logger.info("SceneConfigCenter", "notifySceneConfig onUIThread: " + TaskRunner.isUiThread() + " cost: " + (System.currentTimeMillis() - start) + "ms in " + Thread.currentThread().getName());
    }

    /**************************** MULTI PROCESS NOTIFY ********************************/
    public String getMultiProcessNotifyAction(@NonNull String sceneName) {
        // Fixed prefix plus scene name; for example, scene "home" gives
        // scene_config_multi_process_notify_action_version_home.
        return "scene_config_multi_process_notify_action_version_" + sceneName;
    }

    private void registerMultiProcessNotify(BaseSceneConfig sceneConfig) {
        if (!sceneConfig.needMultiProcessNotify()) {
            return;
        }
        final String sceneName = sceneConfig.getSceneName();
        // This runs while register holds the sceneConfigs lock, so the check and put are not
        // interleaved with another register; later configs with the same scene reuse the first
        // subscription.
        MultiProcessNotifyAction notifier = notifiers.get(sceneName);
        if (notifier == null) {
            notifier = new MultiProcessNotifyAction(sceneName);
            String multiProcessKey = getMultiProcessNotifyAction(sceneName);
            DataBoard.getInstance().putQuietly(multiProcessKey, 0L);
            Observable<Long> observable = DataBoard.getInstance().observeKeyAll(multiProcessKey);
            // With the async flag off, notices are moved to the io scheduler so the notifier runs
            // off the thread that changed the key; with it on, they arrive on whatever thread the
            // DataBoard observable emits on.
            if (!isConfigReadAsync()) {
                observable = observable.observeOn(Schedulers.io());
            }
            // Errors are only logged; in Rx an error ends the subscription, and the notifier stays
            // in the map, so this scene gets no further cross-process notices.
            observable.subscribe(notifier, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.error("SceneConfigCenter", sceneName + " multi process notify error： " + Log.getStackTraceString(throwable));
                }
            });
            notifiers.put(sceneName, notifier);
        }
    }

    public boolean isConfigReadAsync() {
        // The flag is read from DataBoard on every call, so a change takes effect at the next
        // notify; a missing key counts as 0, meaning off.
        return DataBoard.getInstance().getInt("configReadAsyncDegrade", 0) == 1;
    }

    public boolean isConfigChangeObserve() {
        // Same lookup as the async flag, but reads configChangeObserveDegrade, again with a
        // default of 0.
        return DataBoard.getInstance().getInt("configChangeObserveDegrade", 0) == 1;
    }
}
