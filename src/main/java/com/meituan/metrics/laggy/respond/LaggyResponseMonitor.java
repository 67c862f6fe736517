/*
 * Keeps one ResponseRecord per activity hash for the page in front and turns response starts that
 * do not end within the configured timeout into laggy reports. A start marks the record and queues
 * a delayed message on the TaskExecutor looper; the matching end removes that message and adds any
 * laggy time the config derives from the start timestamp. If the message fires first, the handler
 * takes the record out of the map, adds the full timeout and reports it as timed out. Leaving a
 * page or going to the background sends the active record to the same handler for a normal report.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.meituan.metrics.laggy.respond.config.RespondLaggyConfigManager;
import com.meituan.metrics.laggy.respond.config.RespondLaggyRemoteConfig;
import com.meituan.metrics.laggy.respond.model.JsPageInfo;
import com.meituan.metrics.laggy.respond.model.ResponseRecord;
import com.meituan.metrics.util.task.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LaggyResponseMonitor extends RespondMonitorBase {

    /**
     * Records by activity hash; a ConcurrentHashMap because page entry adds entries on the main
     * thread while the timeout handler removes them on its own looper.
     */
    final ConcurrentHashMap<Integer, ResponseRecord> pendingResponses = new ConcurrentHashMap<>();
    /**
     * Hash of the page whose record finishCurrentPage will flush, or -1 when no page is active.
     */
    int activeActivityHash = -1;
    final LaggyTimeoutHandler handler = new LaggyTimeoutHandler(TaskExecutor.getInstance().getLooper(), this);
    final RespondLaggyRemoteConfig config;
    private static volatile LaggyResponseMonitor instance = null;
    private final boolean enabled;

    private LaggyResponseMonitor() {
        // enabled is copied once here, so a later config change does not switch this monitor on or
        // off, while values such as the timeout are read at each call.
        config = RespondLaggyConfigManager.getInstance().getConfig();
        this.enabled = config.isEnable();
    }

    public static LaggyResponseMonitor getInstance() {
        if (instance == null) {
            synchronized (LaggyResponseMonitor.class) {
                if (instance == null) {
                    instance = new LaggyResponseMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    ResponseRecord getOrCreateResponse(int activityHash, String source) {
        ResponseRecord record = pendingResponses.get(activityHash);
        if (record == null) {
            record = new ResponseRecord(source);
            pendingResponses.put(activityHash, record);
        }
        return record;
    }

    @Override
    public void onEnterPage(Activity activity, int activityHash) {
        String source = activity.getClass().getName();
        // The previous page is flushed first, even when the new page will not be tracked, so its
        // record is not left pending.
        finishCurrentPage();

        if (!enabled) {
            return;
        }

        // Whitelisted activities get no record and activeActivityHash stays -1 from
        // finishCurrentPage, so their response events find nothing and are ignored.
        if (config.inWhiteList(source)) {
            return;
        }

        activeActivityHash = activityHash;
        getOrCreateResponse(activityHash, source);
    }

    @Override
    public void onNativeResponseStart(int activityHash, long timestamp) {
        if (!enabled) {
            return;
        }
        ResponseRecord record = LaggyResponseMonitor.getInstance().pendingResponses.get(activityHash);
        if (record == null) {
            return;
        }
        record.markNativeResponseStart();
        // what 1 marks a native timeout with the activity hash in arg1; it fires after
        // config.getTimeout() milliseconds unless onNativeResponseEnd removes it first.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = activityHash;
        LaggyResponseMonitor.getInstance().handler.sendMessageDelayed(message, config.getTimeout());
    }

    @Override
    public void onNativeResponseEnd(int activityHash, long timestamp) {
        if (!enabled) {
            return;
        }
        // Removes every pending native timeout regardless of activity, since all of them share
        // what 1.
        handler.removeMessages(1);
        // The config turns the start timestamp into a laggy duration; a result of zero or less
        // adds nothing to the record.
        long duration = LaggyResponseMonitor.getInstance().config.getReportLaggyTimeByStartTime(timestamp);
        if (duration > 0) {
            ResponseRecord responseRecord = LaggyResponseMonitor.getInstance().pendingResponses.get(activityHash);
            if (responseRecord != null) {
                responseRecord.addNativeLaggy(duration);
            }
        }
    }

    @Override
    public void onEnterJsPage(int activityHash, JsPageInfo jsPageInfo) {
        if (!enabled) {
            return;
        }
        if (config.inWhiteList(jsPageInfo.getPageName())) {
            return;
        }
        ResponseRecord record = pendingResponses.get(activityHash);
        if (record != null) {
            record.addJsPageInfo(jsPageInfo);
        }
    }

    @Override
    public void onJsResponseStart(int activityHash, long timestamp) {
        if (!enabled) {
            return;
        }
        ResponseRecord record = pendingResponses.get(activityHash);
        if (record == null) {
            return;
        }
        record.markJsResponseStart();
        Message message = Message.obtain();
        // JS timeouts use what = 3 plus the low 30 bits of the start timestamp, so several can
        // wait at once and each end cancels only its own; e.g. timestamp 1000 gives what 1003. The
        // value is always at least 3, so it never equals 1 or 2, and arg2 = 3 tells the handler it
        // is a JS timeout.
        message.what = 3 + ((int) (timestamp & 0x3FFFFFFF));
        message.arg1 = activityHash;
        message.arg2 = 3;
        handler.sendMessageDelayed(message, config.getTimeout());
    }

    @Override
    public void onJsResponseEnd(int activityHash, long timestamp) {
        if (!enabled) {
            return;
        }
        // Rebuilds the same what from the timestamp, so the end must carry exactly the start
        // timestamp given to onJsResponseStart.
        handler.removeMessages(3 + ((int) (timestamp & 0x3FFFFFFF)));

        long duration = config.getReportLaggyTimeByStartTime(timestamp);
        if (duration > 0) {
            ResponseRecord record = pendingResponses.get(activityHash);
            if (record != null) {
                record.addJsLaggy(duration);
            }
        }
    }

    /**
     * MSC responses are not recorded by this monitor; both MSC callbacks do nothing.
     */
    @Override
    public void onMscResponseStart(String bizName, long timestamp) {
    }

    @Override
    public void onMscResponseEnd(long startTimestamp, long duration, Map<String, Object> info) {

    }

    /**
     * Takes the active page's record out of the map and hands it to the handler with what 2, where
     * it is reported as not timed out; activeActivityHash is reset even when no record was found.
     */
    void finishCurrentPage() {
        if (activeActivityHash > 0) {
            ResponseRecord record = pendingResponses.remove(activeActivityHash);

            if (record != null) {
                pendingResponses.remove(activeActivityHash);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = record;
                handler.sendMessage(message);
            }
        }
        activeActivityHash = -1;

    }

    /**
     * Runs on the TaskExecutor looper and holds the monitor weakly; what 2 messages need no owner
     * because they carry the record itself.
     */
    static class LaggyTimeoutHandler extends Handler {
        private final WeakReference<LaggyResponseMonitor> ownerRef;

        private LaggyTimeoutHandler(Looper looper, LaggyResponseMonitor owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 2) {
                if (msg.obj instanceof ResponseRecord) {
                    ((ResponseRecord) msg.obj).report(false);
                }
                return;
            }
            LaggyResponseMonitor owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // Removing the record ends tracking for that activity: later starts or ends for it
            // find no record until onEnterPage creates a new one.
            ResponseRecord record = owner.pendingResponses.remove(msg.arg1);
            if (record == null) {
                return;
            }
            owner.pendingResponses.remove(msg.arg1);

            // The full timeout is charged: e.g. with a 1000 ms timeout, a native start that never
            // ended adds 1000 ms of native laggy time before report(true).
            if (msg.what == 1) {
                record.addNativeLaggy(owner.config.getTimeout());
            } else {
                if (msg.arg2 == 3) {
                    record.addJsLaggy(owner.config.getTimeout());
                } else {
                    record.addLaggyDuration(owner.config.getTimeout());
                }
            }
            record.report(true);
        }
    }

}
