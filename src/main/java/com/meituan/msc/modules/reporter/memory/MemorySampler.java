package com.meituan.msc.modules.reporter.memory;

import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the memory readings of the pages on a background thread: one reading on request, and a
 * reading every few seconds for the pages that listen. A reading is the process's proportional
 * set size in MB.
 */
class MemorySampler {

    private static final long SAMPLE_INTERVAL_MS = 3000;
    private static volatile MemorySampler instance;

    private final Handler handler;
    private final Sampler sampler = new Sampler();
    private final CopyOnWriteArrayList<MemoryListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable periodicSample = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (listeners.isEmpty()) {
                return;
            }
            int memory = readMemory();
            for (MemoryListener listener : listeners) {
                listener.onMemory(memory);
            }
            handler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    private MemorySampler() {
        HandlerThread thread = new HandlerThread("msc-page-memory");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    static MemorySampler getInstance() {
        if (instance == null) {
            synchronized (MemorySampler.class) {
                if (instance == null) {
                    instance = new MemorySampler();
                }
            }
        }
        return instance;
    }

    Sampler getHandler() {
        return sampler;
    }

    void addListener(MemoryListener listener) {
        boolean first = listeners.isEmpty();
        listeners.addIfAbsent(listener);
        if (first) {
            handler.post(periodicSample);
        }
    }

    void removeListener(MemoryListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(periodicSample);
        }
    }

    static int readMemory() {
        long pssKb = Debug.getPss();
        return pssKb >= 0 ? (int) (pssKb / 1024) : -1;
    }

    /**
     * Takes one reading on the memory thread and hands it to the callback there.
     */
    class Sampler {
        void post(final ResultCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //noinspection unchecked
                    callback.onResult(readMemory());
                }
            });
        }
    }
}
