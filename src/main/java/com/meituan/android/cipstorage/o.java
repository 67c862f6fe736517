package com.meituan.android.cipstorage;

import android.content.Context;

/**
 * Monitor setup of the storage engine, seen under its shortened name: the builder takes the
 * listener, and a(Context) makes it the process-wide one that receives the engine's metrics and
 * log lines. The native key-value engine does not run here.
 */
public final class o {
    private static volatile ai monitor;

    private final ai listener;

    private o(ai listener) {
        this.listener = listener;
    }

    public void a(Context context) {
        monitor = listener;
    }

    public static final class a_2 {
        private ai listener;

        public a_2 a(ai listener) {
            this.listener = listener;
            return this;
        }

        public o a() {
            return new o(listener);
        }
    }
}
