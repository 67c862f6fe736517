/*
 * Classifies each request result code into a sliding window of the last eight codes and reports
 * the network state to a listener. handleResultCode records the code first and then asks the
 * window whether it now looks offline or bad. The window keeps running counts of bad codes,
 * negative codes and the current run of timeout codes, so each check is a plain comparison with no
 * rescan. reset empties the window and zeroes its counts.
 */
package com.dianping.nvnetwork.metrics;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.util.Logger;

import java.util.LinkedList;

class RequestResultPolicy {
    /**
     * Capacity 8 matches the offlineCount == 8 test in isOffline, so that test means every code in
     * a full window is negative.
     */
    private ResultWindow recentResults = new ResultWindow(8);
    private NetworkStatusListener listener;

    RequestResultPolicy(@NonNull NetworkStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 处理结果回调
     * @param code 返回状态码
     * @return true:已处理
     *         false:未处理、需要交给上层处理该回调
     */
    public boolean handleResultCode(int code) {
        recentResults.record(code);
        if (recentResults.isOffline()) {
            Logger.log("RequestResultPolicy", "network is offline");
            listener.onStatusChanged(NetworkStatus.OFFLINE, new StatusInfo(4));
            return true;
        } else if (recentResults.isBadNetwork()) {
            Logger.log("RequestResultPolicy", "network is Bad");
            listener.onStatusChanged(NetworkStatus.BAD, new StatusInfo(4));
            return true;
        }
        return false;
    }

    public void reset() {
        recentResults.clear();
    }

    /**
     * Window order is list order: offer appends the newest code at the tail and poll removes the
     * oldest from the head.
     */
    static class ResultWindow extends LinkedList<Integer> {
        private final int capacity;

        private volatile int offlineCount;
        private volatile int timeoutCount;
        private volatile int badCount;

        public ResultWindow(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public void clear() {
            super.clear();
            badCount = 0;
            offlineCount = 0;
            timeoutCount = 0;
        }

        public boolean record(Integer item) {
            // Evict the oldest code and undo its counts before adding, so the window never exceeds
            // capacity. The > 0 guards keep counts from going negative. timeoutCount only drops when
            // its run fills the window, since older timeouts may lie outside the current run. Bad and
            // timeout codes are disjoint, so else-if skips nothing.
            if (size() == capacity) {
                int oldest = poll();
                if (badCount > 0 && isBadCode(oldest)) {
                    --badCount;
                } else if (timeoutCount == capacity && isTimeoutCode(oldest)) {
                    --timeoutCount;
                }
                if (offlineCount > 0 && isNegativeCode(oldest)) {
                    --offlineCount;
                }
            }

            if (offer(item)) {
                if (isBadCode(item))
                    ++badCount;

                // timeoutCount counts only consecutive -102 codes, because any other code ends the
                // run. So -102 three times in a row reaches 3, but -102, 0, -102, -102 reaches
                // only 2.
                if (isTimeoutCode(item))
                    ++timeoutCount;
                else
                    timeoutCount = 0;

                // Every negative code counts here, including the bad and timeout codes counted
                // above.
                if (isNegativeCode(item))
                    ++offlineCount;

                return true;
            }

            return false;
        }

        public boolean isBadNetwork() {
            return badCount >= 3;
        }

        public boolean isOffline() {
            // True when a full window of eight codes is all negative, or when the latest three or
            // more codes were -102.
            return offlineCount == 8 || timeoutCount >= 3;
        }

        private boolean isBadCode(int code) {
            switch (code) {
                case -172:
                case -153:
                case -151:
                case -104:
                case -103:
                    return true;
                default:
                    return false;
            }
        }

        private boolean isTimeoutCode(int code) {
            return code == -102;
        }

        private boolean isNegativeCode(int code) {
            return code < 0;
        }
    }
}
