/*
 * Checks each scanned device against a bounded cache and forwards new ones to a ScanCallback. Each
 * new device goes first to onThreadReceivedResult on the calling thread, then, when the policy
 * asks for it, to onReceivedResult on the main thread through mainPoster. Errors are posted to the
 * main thread, flush hands the cache contents to onFinish, and batched platform results are
 * ignored. The cache is the state that onDevice and flush share.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSettings;
import com.android.scancenter.scan.util.BoundedQueue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 去重扫描结果回调。<br>
 * <br>
 * 按扫描策略过滤重复上报的设备。<br>
 * 缓存上限200，未设置时默认缓存50个扫描结果。
 */
public class DedupScanResultListener implements ScanResultListener {
    /**
     * 默认缓存数量
     */
    private static final int CACHE_SIZE = 50;

    private static final int MAX_VALUE = 200;
    /**
     * 扫描结果自动去重队列
     */
    private final BoundedQueue<BleDevice> deviceCache;

    /**
     * 重复上报的设备处理规则
     */
    private final ScanSettings.ScanPolicy settings;

    /**
     * 扫描回调
     */
    private final com.android.scancenter.scan.callback.ScanCallback listener;

    /**
     * 回调处理
     * 可用于回调到主线程
     */
    private final BaseScanner.CallbackHandler mainPoster;

    /**
     * 添加结果调度回调。<br>
     *
     * @param listener 扫描结果回调
     * @param mainPoster 主线程回调处理器
     * @param scanPolicy 扫描策略
     */
    public DedupScanResultListener(com.android.scancenter.scan.callback.ScanCallback listener,
                                   BaseScanner.CallbackHandler mainPoster,
                                   ScanSettings.ScanPolicy scanPolicy) {
        this.listener = listener;
        this.mainPoster = mainPoster;
        this.settings = scanPolicy;
        // The cache size comes from the policy threshold: zero or a negative value falls back to
        // 50, and larger values are capped at 200, so 0 gives 50, 120 gives 120 and 500 gives 200.
        int threshold = settings.getThreshold();
        if (threshold <= 0) {
            threshold = CACHE_SIZE;
        } else {
            threshold = Math.min(MAX_VALUE, threshold);
        }
        deviceCache = new BoundedQueue<>(threshold);
    }

    @Override
    public void flush() {
        if (listener != null) {
            listener.onFinish(deviceCache.getItems());
        }
    }

    @Override
    public void onDevice(final BleDevice dev) {
        if (dev == null) {
            return;
        }
        // Duplicates are filtered only when the policy is enabled; otherwise every non-null device
        // is cached and forwarded, even if it was seen before.
        if (settings.isEnabled()) {
            AtomicBoolean contained = new AtomicBoolean(false);
            contained.getAndSet(deviceCache.contains(dev));
            if (contained.get()) {
                return;
            }
        }
        deviceCache.add(dev);
        if (listener != null) {
            listener.onThreadReceivedResult(dev);
            // The main-thread callback is posted only when isAutoRetry is true; when it is false,
            // listeners get results only on the scanning thread.
            if (settings.isAutoRetry()) {
                mainPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceivedResult(dev);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(final Exception e) {
        if (listener != null) {
            mainPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }
            });
        }
    }

    @Override
    public void onScanResults(List<ScanResult> results) {
    }
}
