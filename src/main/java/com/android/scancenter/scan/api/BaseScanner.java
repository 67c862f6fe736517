package com.android.scancenter.scan.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.android.scancenter.scan.callback.ScanCallback;
import com.android.scancenter.scan.setting.ScanSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the Bluetooth scanners: keeps the starts of the last five scans (the system allows five
 * in 30 s) and gives results to the main thread ({@link CallbackHandler}) or to a worker thread
 * ({@link ResultHandler}).
 */
public abstract class BaseScanner implements ScanApi {

    private static final int KEPT_STARTS = 5;

    private final LinkedList<Long> starts = new LinkedList<>();

    @Override
    public final void startScan(ScanSettings settings, ScanCallback callback) {
        synchronized (starts) {
            if (starts.size() >= KEPT_STARTS) {
                starts.removeFirst();
            }
            starts.addLast(SystemClock.elapsedRealtime());
        }
        scan(settings, callback);
    }

    @Override
    public List<Long> getTimestamps() {
        synchronized (starts) {
            return new ArrayList<>(starts);
        }
    }

    protected abstract void scan(ScanSettings settings, ScanCallback callback);

    /** Runs callbacks on the main thread. */
    public static class CallbackHandler extends Handler {
        public CallbackHandler() {
            super(Looper.getMainLooper());
        }
    }

    /** Runs result work on a worker thread of its own. */
    public static class ResultHandler extends Handler {
        public ResultHandler(String name) {
            super(startThread(name));
        }

        private static Looper startThread(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            return thread.getLooper();
        }
    }
}
