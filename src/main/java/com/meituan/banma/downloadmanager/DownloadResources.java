/*
 * Gives the download code the app's R.string ids under its own names, so DownloadTask reads
 * DownloadResources.strings instead of R directly.
 */
package com.meituan.banma.downloadmanager;

import com.meituan.banma.starfire.R;

/**
 * The download manager's strings, as the app's resources of the same names.
 */
public final class DownloadResources {
    /**
     * Holder of constants only; never instantiated.
     */
    private DownloadResources() {
    }

    public static final class strings {
        /**
         * download_progress is formatted with one integer percent argument by DownloadTask.
         */
        public static final int download_waiting = R.string.download_waiting;
        public static final int download_waiting_wifi = R.string.download_waiting_wifi;
        public static final int download_pause = R.string.download_pause;
        public static final int download_success = R.string.download_success;
        public static final int download_failed = R.string.download_failed;
        public static final int download_progress = R.string.download_progress;

        private strings() {
        }
    }
}
