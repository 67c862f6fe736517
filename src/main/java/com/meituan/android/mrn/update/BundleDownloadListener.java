/*
 * Callback contract of BundleDownloader.download. onStateChanged reports DOWNLOADING and then
 * INSTALLING for each version that is actually fetched, meta dependencies included. The call ends
 * with onSuccess, or with onFailure when any step throws.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.NonNull;

/**
 * Hears how a BundleDownloader's download of one bundle goes.
 */
public interface BundleDownloadListener {

    void onSuccess(@NonNull SuccessInfo result);

    void onStateChanged(@NonNull StateInfo state);

    void onFailure(@NonNull FailureInfo error);

    class SuccessInfo {
        public final ResponseBundle bundle;
        /** False when the version was there already and nothing was fetched. */
        public final boolean downloaded;

        public SuccessInfo(ResponseBundle bundle, boolean downloaded) {
            this.bundle = bundle;
            this.downloaded = downloaded;
        }
    }

    class StateInfo {
        /**
         * State codes carried in StateInfo.state, reported in this order for each fetched version.
         */
        public static final int DOWNLOADING = 1;
        public static final int INSTALLING = 2;

        /**
         * The version in that state; this may be a meta dependency rather than the bundle download
         * was called with.
         */
        public final ResponseBundle bundle;
        public final int state;

        public StateInfo(ResponseBundle bundle, int state) {
            this.bundle = bundle;
            this.state = state;
        }
    }

    class FailureInfo {
        public final ResponseBundle bundle;
        /**
         * The exception that stopped the walk; it may come from a dependency rather than the
         * bundle itself.
         */
        public final Throwable throwable;

        public FailureInfo(ResponseBundle bundle, Throwable throwable) {
            this.bundle = bundle;
            this.throwable = throwable;
        }
    }
}
