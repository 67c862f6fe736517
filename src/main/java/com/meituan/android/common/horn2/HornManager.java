/*
 * Coordinates config fetching for registered types. Each type gets one HornMeta, created when its
 * first controller registers. Requests made before the launch batches wait in mLaunchRequest;
 * onFirstBatch and onSecondBatch send them as merged fetches, and later requests are fetched one
 * at a time on a two-thread worker pool. Timer polls merge-fetch every type whose HornMeta says it
 * is due. Results come back through shouldInterceptRequest, applyFromNet, applyFromCache and
 * markNetFailed, which update the type's HornMeta and hand callbacks to a separate ten-thread
 * pool. onInit must run first, because it creates the service controller, push manager, monitor
 * and timer on the worker pool.
 */
package com.meituan.android.common.horn2;

import android.app.Application;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.meituan.android.common.horn.extra.lifecycle.ILifecycleListener;
import com.meituan.android.common.horn.extra.monitor.IHornMonitorService;
import com.meituan.android.common.horn2.storage.ILocalStorage;
import com.meituan.android.common.horn2.storage.StorageBean;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HornManager implements ILifecycleListener, TimerController.TimerListener {

    private final ILocalStorage mStorage;

    /**
     * The callback pool (10 threads) runs controller callbacks and monitor reports, so slow
     * callbacks never hold up fetch work on the two worker threads.
     */
    private final ExecutorService mCallbackService;
    private final ExecutorService mHornWorker;
    /**
     * The write lock swaps out or clears the launch queue. The read lock lets many queueRequest
     * callers add at once, but never while the queue is being taken.
     */
    private final ReadWriteLock mLaunchLock = new ReentrantReadWriteLock();

    /**
     * Non-null only until onSecondBatch. While it is set, new requests wait here for a launch
     * batch instead of being fetched at once.
     */
    @GuardedBy("mLaunchLock")
    private Queue<HornConfigRequest> mLaunchRequest = new ConcurrentLinkedQueue<>();

    /**
     * One entry per registered type, keyed by the controller's type. Entries are removed only by
     * unRegisterHornMeta.
     */
    private final Map<String, HornMeta> mHornMetas = new ConcurrentHashMap<>();

    /**
     * Assigned on the worker thread in onInit and null before that, so every use below checks it
     * for null first.
     */
    private IHornMonitorService mMonitor;

    /**
     * Starts true, and each lifecycle callback sets it to false. It is read only on the first
     * request for a type in shouldInterceptRequest.
     */
    private boolean mNoForeground = true;

    @VisibleForTesting
    HornServiceController mHornServiceController;
    @VisibleForTesting
    SharkPushMgr mSharkPushMgr;

    /**
     * Used to draw the per-type report mark in sampleForMarkShouldReport.
     */
    private final Random mRandom = new Random();
    /**
     * doWorker runs at the start of every single and merged fetch.
     */
    final ActionScheduler mDebugActions = new ActionScheduler();
    private final HornInnerReporter mHornManagerReporter = new HornInnerReporter("manager", 4);

    public HornManager(@NonNull ILocalStorage mStorage) {
        this.mStorage = mStorage;
        mCallbackService = Jarvis.newFixedThreadPool("horn-callback", 10);
        mHornWorker = Jarvis.newFixedThreadPool("horn-worker", 2);
    }

    @Override
    public void onInit() {
        // Lifecycle events are registered only when the context is an Application; with any other
        // context, no lifecycle listener is set up here.
        if (InnerHorn.context instanceof Application) {
            InnerHorn.getConfig().lifecycleService().register((Application) InnerHorn.context, this);
        }
        mStorage.initContext(InnerHorn.context);
        // These objects are built on the worker pool, so they stay null until this task has run.
        // Later calls such as getHornService, the fetches and onSecondBatch's push init depend on
        // it having finished.
        mHornWorker.execute(new Runnable() {
            @Override
            public void run() {
                mMonitor = InnerHorn.getConfig().monitorService();
                mHornServiceController = new HornServiceController(HornManager.this, mStorage);
                mSharkPushMgr = new SharkPushMgr(HornManager.this, InnerHorn.context);
                new TimerController(HornManager.this).start();
            }
        });
    }

    @Override
    public void onFirstBatch() {
        // Storage is initialised before the queued requests are fetched, since fetching reads and
        // writes it.
        mStorage.initStorage();
        // Swap in a fresh queue under the write lock. Requests added from now until onSecondBatch
        // are then kept for the second batch, and none can land in the queue being drained.
        Lock writeLock = mLaunchLock.writeLock();
        writeLock.lock();
        Queue<HornConfigRequest> requests;
        try {
            requests = mLaunchRequest;
            mLaunchRequest = new ConcurrentLinkedQueue<>();
        } finally {
            writeLock.unlock();
        }
        // Copy into a fixed list so that sampling and fetching see the same requests.
        List<HornConfigRequest> list = new ArrayList<>(requests);
        patchReportController(list);
        mergeFetch(list, "FirstBatch");
    }

    @Override
    public void onSecondBatch() {
        Lock writeLock = mLaunchLock.writeLock();
        writeLock.lock();
        Queue<HornConfigRequest> requests;
        try {
            requests = mLaunchRequest;
            // Null ends the launch phase, and from here on queueRequest sends each request
            // straight to the worker pool.
            mLaunchRequest = null;
        } finally {
            writeLock.unlock();
        }
        List<HornConfigRequest> list = new ArrayList<>(requests);
        patchReportController(list);
        mergeFetch(list, "SecondBatch");
        // Push setup starts only after both launch batches have been sent.
        mSharkPushMgr.init();
    }

    /**
     * Applies report sampling to launch requests. Nothing happens without a monitor or when the
     * sample is zero or less. A controller whose generateCustomParams throws is reported under its
     * type and left unmarked, but it stays in the list and is still fetched.
     */
    private void patchReportController(@NonNull List<HornConfigRequest> requests) {
        if (mMonitor == null) {
            return;
        }
        long sample = mMonitor.sampleForController();
        if (sample <= 0) {
            return;
        }
        for (HornConfigRequest request : requests) {
            try {
                request.configController.generateCustomParams();
            } catch (Throwable e) {
                mHornManagerReporter.reportException(new RuntimeException(request.configController.mType, e));
                continue;
            }
            sampleForMarkShouldReport(request, sample);
        }
    }

    /**
     * For each registered type, asks its HornMeta whether the controller is due now and collects
     * the due ones into one merged fetch. A poll that finds nothing due sends no request.
     */
    @Override
    public void onPoll() {
        List<HornConfigRequest> requests = new ArrayList<>();
        long now = HornUtils.elapsedRealtime();
        for (HornMeta hornMeta : mHornMetas.values()) {
            HornConfigController controller = hornMeta.getPollController(now);
            if (controller == null) {
                continue;
            }
            // Poll requests ask for a callback on a not-modified answer only when their controller
            // opts in.
            controller.addPollTimes();
            HornConfigRequest request = new HornConfigRequest(controller).withSource("poll");
            if (controller.shouldCallbackWhenNotModified()) {
                request.callbackWhenNotModified();
            }
            requests.add(request);
        }
        if (!requests.isEmpty()) {
            mergeFetch(requests, "poll");
        }
    }

    @NonNull
    public HornService getHornService() {
        return mHornServiceController.getHornService();
    }

    /**
     * Sets the type's lastReqTime to the sentinel 1, which makes getPollController return this
     * type on the next poll. Unregistered types are ignored.
     */
    public void markNetFailed(@NonNull HornConfigRequest request) {
        HornMeta hornMeta = mHornMetas.get(request.configController.mType);
        if (hornMeta != null) {
            hornMeta.markLastNetFailed();
        }
    }

    /**
     * Handles an answer served from the local copy. With a stored token, a 304 refreshes the poll
     * duration and confirms with the controller, while any other answer only reports cache use,
     * and only if the request wants not-modified callbacks. The callback is sent whenever
     * shouldCallbackWhenNotModified is set, even with no token. Its enable flag is true unless the
     * stored entry is overTime.
     */
    public void applyFromCache(@NonNull MonitorRecord record, @NonNull HornConfigRequest request, boolean is304) {
        HornConfigController controller = request.configController;
        StorageBean storageBean = mStorage.loadConfig(controller.mType, 0);
        if (storageBean.token != null) {
            if (is304) {
                HornMeta hornMeta = mHornMetas.get(controller.mType);
                if (hornMeta != null) {
                    hornMeta.onServerConfirm(storageBean.pollDuration);
                }
                controller.onServerConfirm(true, storageBean.version);
            } else if (request.shouldCallbackWhenNotModified) {
                controller.onOnlyCache(storageBean.version);
            }
        }
        if (mMonitor != null) {
            mMonitor.log("[Horn]: applyFromCache(type=" + storageBean.type + ", version=" + storageBean.version + ", is304=" + is304
                    + ", withCallback=" + request.shouldCallbackWhenNotModified + ", mode=" + record.mMode + ", source=" + record.mSource + ")");
        }
        if (request.shouldCallbackWhenNotModified) {
            record.setETag(storageBean.eTags);
            record.setVersion(storageBean.version);
            dispatchCallback(storageBean.customer, !storageBean.overTime, controller, record);
        }
    }

    /**
     * Decides whether a request can be answered from cache. A debug entry is always intercepted; a
     * missing token or an unregistered type never is. Otherwise the time since the last request is
     * compared with cacheDuration in minutes. For example, cacheDuration 5 gives 300000 ms: a
     * request 200000 ms after the last one is intercepted, and one 300000 ms after goes out and
     * resets the time.
     */
    public boolean shouldInterceptRequest(@NonNull StorageBean storageBean, @NonNull MonitorRecord record) {
        if (storageBean.debug != null) {
            return true;
        }
        if (storageBean.token == null) {
            return false;
        }
        HornMeta hornMeta = mHornMetas.get(storageBean.type);
        if (hornMeta == null) {
            // 未注册，不拦截
            return false;
        }
        long now = HornUtils.elapsedRealtime();
        long lastReqTime = 0;
        // Outside the main process, the stored last request time is read too, and below the later
        // of it and the in-memory time is used.
        if (!ProcessUtils.isMainProcess(InnerHorn.context)) {
            lastReqTime = mStorage.lastRequestMs(storageBean.type);
        }
        // Locking the meta makes the read-check-update of lastReqTime atomic for concurrent
        // requests of the same type.
        synchronized (hornMeta) {
            hornMeta.lastReqTime = Math.max(lastReqTime, hornMeta.lastReqTime);
            // First request for this type: record the time and go to the network, unless storage
            // reports a launch exception and no lifecycle event has been seen yet.
            if (hornMeta.lastReqTime == 0) {
                hornMeta.lastReqTime = now;
                mStorage.setLastRequestMs(storageBean.type, now);
                return mStorage.isLaunchException() && mNoForeground;
            }
            // The gap is kept on the record for monitoring, whether or not the request is
            // intercepted.
            record.lastRequestDelta = now - hornMeta.lastReqTime;
            if (record.lastRequestDelta >= storageBean.cacheDuration * 60L * 1000L) {
                // 该缓存过期，不拦截
                hornMeta.lastReqTime = now;
                mStorage.setLastRequestMs(storageBean.type, now);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies a fresh server answer: it stamps the record, refreshes the poll duration, confirms
     * with the controller as not from cache, and always sends the callback.
     */
    public void applyFromNet(@NonNull StorageBean storageBean, @NonNull MonitorRecord record, @NonNull HornConfigController controller) {
        record.setETag(storageBean.eTags);
        record.setVersion(storageBean.version);
        HornMeta hornMeta = mHornMetas.get(storageBean.type);
        if (hornMeta != null) {
            hornMeta.onServerConfirm(storageBean.pollDuration);
        }
        if (mMonitor != null) {
            mMonitor.log("[Horn] applyFromNet(type=" + storageBean.type + ", version=" + storageBean.version
                    + ", mode=" + record.mMode + ", version=" + record.mSource + ")");
        }
        controller.onServerConfirm(false, storageBean.version);
        dispatchCallback(storageBean.customer, !storageBean.overTime, controller, record);
    }

    /**
     * Runs on the callback pool. The monitor report goes in the same task, after the callback, so
     * it sees the record as the callback left it.
     */
    private void dispatchCallback(@Nullable final String content,
                                  final boolean enable, @NonNull final HornConfigController controller,
                                  @NonNull final MonitorRecord record) {
        mCallbackService.execute(new Runnable() {
            @Override
            public void run() {
                controller.dispatchCallback(record, enable, content);
                reportMonitor(record);
            }
        });
    }

    /**
     * Reports only the types the monitor asks to watch.
     */
    public void reportMonitor(@NonNull MonitorRecord record) {
        if (mMonitor == null) {
            return;
        }
        if (mMonitor.shouldMonitorChange(record.getType())) {
            mMonitor.onConfigChange(record.toMap());
        }
    }

    public boolean isTypeDebug(@NonNull String type) {
        return mStorage.debugTypes().contains(type);
    }

    public void unRegisterHornMeta(@NonNull String type) {
        mHornMetas.remove(type);
    }

    /**
     * The first controller for a type creates its HornMeta and is marked as the first
     * registration. Later controllers replace the attached one unless they are preload
     * controllers, so a preload never displaces a registered controller.
     */
    public void registerController(HornConfigController controller) {
        HornMeta hornMeta = mHornMetas.get(controller.mType);
        if (hornMeta != null) {
            if (!controller.isPreloadController()) {
                hornMeta.updateController(controller);
            }
        } else {
            hornMeta = new HornMeta(controller.mType);
            hornMeta.updateController(controller);
            controller.markFirstRegister();
            mHornMetas.put(controller.mType, hornMeta);
        }
    }

    public boolean isTypeRegistered(@Nullable String type) {
        return mHornMetas.containsKey(type);
    }

    /**
     * Fetches again with the type's current controller, asking for a callback even on a
     * not-modified answer. Nothing happens if the type is unregistered or has no controller.
     */
    public void reFetchConfig(@NonNull String type, String source) {
        HornMeta hornMeta = mHornMetas.get(type);
        if (hornMeta != null) {
            HornConfigController configController = hornMeta.getConfigController();
            if (configController != null) {
                HornConfigRequest request = new HornConfigRequest(configController)
                        .withSource(source).callbackWhenNotModified().withoutCheckIntercept();
                queueRequest(request);
            }
        }
    }

    /**
     * During launch the request joins the launch queue. The unlocked null check is only a fast
     * path; it is repeated under the read lock because onSecondBatch may clear the field in
     * between. After launch, each request is sampled, gets its custom params and is fetched alone
     * on the worker pool, and any throw is reported under its type.
     */
    public void queueRequest(@NonNull final HornConfigRequest request) {
        if (mLaunchRequest != null) {
            Lock readLock = mLaunchLock.readLock();
            readLock.lock();
            try {
                if (mLaunchRequest != null) {
                    mLaunchRequest.add(request);
                    return;
                }
            } finally {
                readLock.unlock();
            }
        }
        mHornWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mMonitor != null) {
                    sampleForMarkShouldReport(request, mMonitor.sampleForController());
                }

                try {
                    request.configController.generateCustomParams();
                    singleFetch(request);
                } catch (Throwable e) {
                    mHornManagerReporter.reportException(new RuntimeException(request.configController.mType, e));
                }
            }
        });
    }

    /**
     * The mark is drawn once per HornMeta, with probability sample/100000; for example, sample 500
     * marks about 0.5% of types. Double-checked under the meta's lock so concurrent requests share
     * one draw. Requests for unregistered types are never marked.
     */
    private void sampleForMarkShouldReport(HornConfigRequest request, long sample) {
        HornMeta hornMeta = mHornMetas.get(request.configController.mType);
        if (hornMeta != null) {
            if (hornMeta.mark == null) {
                synchronized (hornMeta) {
                    if (hornMeta.mark == null) {
                        hornMeta.mark = mRandom.nextInt(100000) < sample;
                    }
                }
            }
            if (hornMeta.mark) {
                // 此请求需要上报
                request.configController.markShouldReport();
            }
        }
    }

    @WorkerThread
    private void singleFetch(@NonNull HornConfigRequest request) {
        try {
            mDebugActions.doWorker();
            logRequest("singleFetch", request);
            mHornServiceController.singleFetch(request);
        } finally {
            request.markRequestDone();
        }
    }

    private void logRequest(@NonNull String tag, @NonNull HornConfigRequest request) {
        if (mMonitor != null) {
            mMonitor.log("[Horn] " + tag + " request(type=" + request.configController.mType + ", source=" + request.source + ")");
        }
    }

    @WorkerThread
    private void mergeFetch(@NonNull List<HornConfigRequest> requests, String source) {
        try {
            mDebugActions.doWorker();
            if (!requests.isEmpty()) {
                for (HornConfigRequest configRequest : requests) {
                    logRequest("mergeFetch", configRequest);
                }
                mHornServiceController.mergeFetch(requests, source);
            }
        } finally {
            for (HornConfigRequest request : requests) {
                request.markRequestDone();
            }
        }
    }

    /**
     * Any lifecycle event clears mNoForeground, which ends the launch-exception intercept case in
     * shouldInterceptRequest.
     */
    @Override
    public void onForeground() {
        mNoForeground = false;
    }

    @Override
    public void onBackground() {
        mNoForeground = false;
    }
}
