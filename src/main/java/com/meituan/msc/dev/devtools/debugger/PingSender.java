/*
 * Keeps a DevTools connection alive by sending a ping message to the CdpConnection every 3 seconds
 * on a shared scheduled executor, with the first ping sent at once. startPing schedules the task
 * once and stopPing cancels it, after which it can be started again. Failures are counted in a
 * row: a successful ping resets the count, and each failure passes the running count and the error
 * to the PingListener.
 */
package com.meituan.msc.dev.devtools.debugger;

import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.tools.ExecutorHolder;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 用于在于DevTools通道上维持链接心跳
 */
public final class PingSender {

    private final CdpConnection host;
    /**
     * Consecutive failed pings; reset to 0 by any successful reply.
     */
    private int failedPings;
    private Future<?> pingFuture;
    private PingListener listener;

    public PingSender(CdpConnection host) {
        this.host = host;
        this.failedPings = 0;
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * 每 3 秒发送一次 ping，保持连接
     */
    public void startPing() {
        // An existing schedule is kept, and a second call only logs.
        if (pingFuture != null) {
            MSCLogger.e(MscIdeTags.warnTag("PingSender"), "ping has started");
            return;
        }
        MSCLogger.d(MscIdeTags.tag("PingSender"), "start ping~");
        pingFuture = ExecutorHolder.scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendPing();
            }
        }, 0, 3, TimeUnit.SECONDS);
    }

    public void stopPing() {
        MSCLogger.d(MscIdeTags.tag("PingSender"), "stop ping~");
        if (pingFuture != null) {
            // Cancelled with interruption and cleared so that startPing can schedule again; with
            // nothing scheduled, the call only logs.
            pingFuture.cancel(true);
            pingFuture = null;
        }
    }

    /**
     * Does nothing without a host. Results arrive asynchronously: three failures in a row call the
     * listener with 1, 2 and 3, and a success between them restarts the count so the next failure
     * reports 1.
     */
    public void sendPing() {
        if (host == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("type", "ping");
            host.sendCdp(message).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    MSCLogger.d("PingSender", "ping->" + s);
                    failedPings = 0;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    MSCLogger.e(MscIdeTags.tag("PingSender"), "ping->" + ExceptionUtils.getStackTrace(e));
                    failedPings++;
                    if (listener != null) {
                        listener.onPingFailed(failedPings, e);
                    }
                }
            });
        } catch (JSONException e) {
            MSCLogger.e(MscIdeTags.tag("PingSender"), "ping->" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Told about each failed ping along with the count of failures in a row.
     */
    public interface PingListener {
        void onPingFailed(int failedPings, Throwable throwable);
    }
}
