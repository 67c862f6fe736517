/*
 * Tracks one registration of a config type: its callback, a custom query string built from caller
 * parameters, and timestamps that record how the registration was served. Request code toggles the
 * requesting flag and signals server confirmation, cache-only delivery and meta attach or detach.
 * These transitions may send a "horn_controller" report, but only after markShouldReport has set
 * its mark time. dispatchCallback delivers content and downloads binary files for a BlobCallback.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.AnyThread;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.meituan.android.common.horn.BlobCallback;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.extra.monitor.IHornMonitorService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HornConfigController {
    /**
     * One random id per class load, added to every report so reports from the same run can be
     * grouped.
     */
    private static final String SESSION = UUID.randomUUID().toString();
    /**
     * Starts at 1 and addAndGet increments before returning, so the first controller gets id 2.
     */
    private static final AtomicInteger sCounter = new AtomicInteger(1);
    /**
     * Keys excluded from mCustomParams; a caller map holding only these keys produces no custom
     * string.
     */
    private static final Set<String> sCommonParam = new HashSet<>();

    static {
        sCommonParam.add("from");
        sCommonParam.add("sdkVersion");
        sCommonParam.add("deviceType");
        sCommonParam.add("osVersion");
        sCommonParam.add("appVersion");
        sCommonParam.add("packageName");
        sCommonParam.add("token");
        sCommonParam.add("id");
        sCommonParam.add("is64");
        sCommonParam.add("processName");
        sCommonParam.add("os");
        sCommonParam.add("version");
        sCommonParam.add("horn_source");
    }

    /**
     * Null until generateCustomParams finds at least one non-common key; compared by value in
     * onHornMetaDeAttached.
     */
    String mCustomParams;
    private final int mId;
    @NonNull
    public final String mType;

    private final HornCallback mCallback;
    /**
     * Sentinel stored in mOriginQuery after conversion; an identity comparison with it shows the
     * params were already generated.
     */
    private final static Map<String, Object> sDefault = new HashMap<>(0);
    private Map<String, Object> mOriginQuery;
    /**
     * Zero unless withRegisteredTime was called; dispatchCallback then records the time to the
     * first callback.
     */
    private long mRegisteredTime;

    @GuardedBy("this")
    private long mShouldReportMarkTime;
    /**
     * 0 means unconfirmed, a positive value is the elapsed-realtime confirmation time, and -1 or
     * -2 are markers set on detach, which is why checks use > 0 or <= 0 rather than == 0.
     */
    @GuardedBy("this")
    private long mServerConfirmMs;
    @GuardedBy("this")
    private long mOnlyCacheMs;
    @GuardedBy("this")
    private boolean mRequesting;
    @GuardedBy("this")
    private int mPollTimes;

    @GuardedBy("this")
    private boolean mFirstRegistered;

    @GuardedBy("this")
    private boolean mMetaAttached;

    public HornConfigController(@NonNull String type, HornCallback callback) {
        mType = type;
        mCallback = callback;
        mId = sCounter.addAndGet(1);
    }

    public HornConfigController withRegisteredTime() {
        mRegisteredTime = HornUtils.elapsedRealtime();
        return this;
    }

    public synchronized void addPollTimes() {
        mPollTimes++;
    }

    public boolean isFirstRegistered() {
        return mFirstRegistered;
    }

    @WorkerThread
    public void generateCustomParams() {
        // Unsynchronized fast path; the check is repeated under the lock so only one thread
        // converts the map.
        if (mOriginQuery == sDefault) {
            return;
        }
        synchronized (this) {
            if (mOriginQuery == sDefault) {
                return;
            }
            initCustomParams(mOriginQuery);
            // Set even when the map was null or gave no output, so conversion is not retried.
            mOriginQuery = sDefault;
        }
    }

    @WorkerThread
    private void initCustomParams(@Nullable Map<String, Object> customParams) {
        if (customParams == null || customParams.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean firstParam = true;
        List<String> keys = new ArrayList<>(customParams.keySet());
        // Sorting makes equal maps give equal strings, e.g. {b=2, a="x y", os=1} yields
        // "a=x+y&b=2" with os skipped.
        Collections.sort(keys);
        for (String key : keys) {
            if (sCommonParam.contains(key))
                continue;
            if (firstParam) {
                firstParam = false;
            } else {
                sb.append('&');
            }
            // The single-argument URLEncoder.encode uses the platform default charset.
            sb.append(URLEncoder.encode(key));
            sb.append("=");
            sb.append(URLEncoder.encode(String.valueOf(customParams.get(key))));
        }
        // Only a non-empty result is stored; otherwise mCustomParams keeps any earlier value.
        if (sb.length() != 0) {
            mCustomParams = sb.toString();
        }
    }

    @AnyThread
    public HornConfigController withCustomParams(@Nullable Map<String, Object> customParams) {
        // Stored raw and encoded later by generateCustomParams; calling this after generation
        // replaces the sentinel, so the next generateCustomParams converts again.
        mOriginQuery = customParams;
        return this;
    }

    public void dispatchCallback(@NonNull MonitorRecord record, boolean fromNetwork, String content) {
        try {
            if (mRegisteredTime != 0) {
                record.setFirstCallbackMs(HornUtils.elapsedRealtime() - mRegisteredTime);
            }
            // Null and the literal string "null" are both delivered as an empty string.
            if (content == null || "null".equals(content)) {
                content = "";
            }
            // For a BlobCallback whose content HornUtils.isBinaryFile accepts, a non-empty network
            // value is resolved to a local file; cached or empty values reach the callback
            // unchanged.
            if (mCallback instanceof BlobCallback && HornUtils.isBinaryFile(content)) {
                if (!TextUtils.isEmpty(content) && fromNetwork) {
                    callbackBinaryFile(content);
                } else {
                    // callback file is exist or got badcase
                    mCallback.onChanged(fromNetwork, content);
                }
            } else {
                mCallback.onChanged(fromNetwork, content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            record.setCallbackError(e.getMessage());
        }
        // The debug monitor receives the normalised content plus the custom and common query
        // strings.
        DevMonitor monitor = InnerHorn.sDevMonitor;
        if (monitor != null) {
            monitor.onCallback(mType, record, mCustomParams, HornFetcher.commonQuery(record.mSource), InnerHorn.sManager.isTypeDebug(mType), content);
        }
    }

    void callbackBinaryFile(@NonNull String url) {
        // The callback fires only when storage returns an existing file; otherwise nothing is
        // delivered for this update.
        File file = InnerHorn.sStorage.fetchOrDownloadBlob(url, mType, true);
        if (file != null && file.exists()) {
            mCallback.onChanged(true, file.getAbsolutePath());
        }
    }

    public synchronized void markFirstRegister() {
        mFirstRegistered = true;
    }

    public synchronized void markShouldReport() {
        // Only the first call records a mark time and reports; every later report depends on this
        // time being non-zero.
        if (mShouldReportMarkTime != 0L) {
            return;
        }
        mShouldReportMarkTime = HornUtils.elapsedRealtime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("step", "mark");
        map.put("serverConfirmMs", mServerConfirmMs);
        reportController(map);
    }

    public synchronized void onOnlyCache(long version) {
        // Ignored once a cache-only time exists or the server confirmed with a positive time;
        // negative detach markers do not block it.
        if (mOnlyCacheMs != 0 || mServerConfirmMs > 0) {
            return;
        }

        mOnlyCacheMs = HornUtils.elapsedRealtime();
        if (mShouldReportMarkTime != 0L) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("step", "onlyCache");
            // Example: registered at 1000 ms, marked at 1500 and cache-only at 1800 gives
            // sub_register 800 and sub_mark 300.
            map.put("sub_register", mOnlyCacheMs - mRegisteredTime);
            map.put("sub_mark", mOnlyCacheMs - mShouldReportMarkTime);
            map.put("version", version);
            reportController(map);
        }
    }

    public synchronized void onServerConfirm(boolean matchLocalVersion, long version) {
        // A marker value (-1 or -2) is replaced by the real time without a report; a positive time
        // is never overwritten.
        if (mServerConfirmMs != 0) {
            if (mServerConfirmMs < 0) {
                mServerConfirmMs = HornUtils.elapsedRealtime();
            }
            return;
        }
        mServerConfirmMs = HornUtils.elapsedRealtime();
        if (mShouldReportMarkTime != 0L) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("step", "serverConfirm");
            map.put("sub_register", mServerConfirmMs - mRegisteredTime);
            map.put("sub_mark", mServerConfirmMs - mShouldReportMarkTime);
            // onlyCache is the gap between cache-only delivery and confirmation, or 0 if there was
            // no cache-only step.
            if (mOnlyCacheMs > 0) {
                map.put("onlyCache", mServerConfirmMs - mOnlyCacheMs);
            } else {
                map.put("onlyCache", 0);
            }
            map.put("is304", matchLocalVersion);
            map.put("version", version);
            reportController(map);
        }
    }

    /**
     * 尚未得到服务端确认且没有请求进行中时，可以随轮询一起请求
     */
    public synchronized boolean shouldWithPoll() {
        return mServerConfirmMs == 0 && !mRequesting;
    }

    /**
     * 是否正在请求
     */
    public synchronized boolean isRequesting() {
        return mRequesting;
    }

    public synchronized boolean shouldCallbackWhenNotModified() {
        // True while there is no positive confirmation and no cache-only delivery, so a
        // not-modified reply still reaches the callback.
        return mServerConfirmMs <= 0 && mOnlyCacheMs == 0;
    }

    public synchronized void setRequesting(boolean requesting) {
        mRequesting = requesting;
        // Ending a request with nothing delivered and no meta attached is reported as a lost
        // callback.
        if (!requesting && !mMetaAttached && mServerConfirmMs <= 0 && mOnlyCacheMs == 0) {
            onLossCallback();
        }
    }

    private void onLossCallback() {
        // Reports only after markShouldReport; callers already hold this controller's lock.
        if (mShouldReportMarkTime == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("step", "lossCallback");
        reportController(map);
    }


    public synchronized void onHornMetaDeAttached(@NonNull HornConfigController detach) {
        if (mMetaAttached) {
            // With meta attached and nothing requesting, confirmed or cached, detaching counts as
            // a lost callback.
            if (!(mRequesting || mServerConfirmMs > 0 || mOnlyCacheMs != 0)) {
                onLossCallback();
            } else {
                if (mServerConfirmMs == 0) {
                    // -2 marks detachment before confirmation; shouldWithPoll then returns false
                    // because it needs exactly 0.
                    mServerConfirmMs = -2L;
                    if (mShouldReportMarkTime != 0L) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("step", "unRegister");
                        reportController(map);
                    }
                } else if (TextUtils.equals(mCustomParams, detach.mCustomParams)) {
                    detach.mServerConfirmMs = -1L;
                }
            }
        }
        // Cleared in every case, including when meta was not attached.
        mMetaAttached = false;
    }

    /**
     * Adds identifying and state fields to the map, overwriting any same-named keys; with no
     * monitor service the report is dropped.
     */
    protected void reportController(HashMap<String, Object> map) {
        map.put("id", mId);
        map.put("session", SESSION);
        map.put("name", mType);
        map.put("pollTimes", mPollTimes);
        map.put("firstRegister", mFirstRegistered);
        map.put("attached", mMetaAttached);
        IHornMonitorService monitorService = InnerHorn.getConfig().monitorService();
        if (monitorService != null) {
            monitorService.logReport("horn_controller", map);
        }
    }

    public boolean isPreloadController() {
        return InnerHorn.isPreloadCallback(mCallback);
    }

    public synchronized void onHornMetaAttached() {
        mMetaAttached = true;
    }

    /**
     * Concrete subclass with no overrides, for callers that need a plain controller since the base
     * class is abstract.
     */
    public static class DefaultController extends HornConfigController {
        public DefaultController(@NonNull String type, HornCallback callback) {
            super(type, callback);
        }
    }
}
