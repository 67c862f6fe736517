/*
 * Runs traffic logging on demand. Each intent is handled on the IntentService worker thread, and
 * its action string picks which TrafficWorker method runs. The no-arg constructor, used when the
 * system creates the service, takes the worker from TrafficInjector; the other constructor accepts
 * any worker.
 */
package com.meituan.banma.monitor.traffic.compatibility;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.monitor.traffic.di.TrafficInjector;
import com.meituan.banma.monitor.traffic.log.TrafficLog;

public class TrafficService extends IntentService {

    TrafficWorker worker;

    public TrafficService() {
        this(TrafficInjector.getComponent().getWorker());
    }

    public TrafficService(TrafficWorker worker) {
        super("TrafficService");
        this.worker = worker;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        // The action is logged before matching, so an unknown action still leaves a log line but
        // runs nothing.
        TrafficLog.info(intent.getAction());

        if (TextUtils.equals("traffic_test", intent.getAction())) {
            worker.logTraffic();
        } else if (TextUtils.equals("traffic_test_http", intent.getAction())) {
            worker.logHttpTraffic();
        } else if (TextUtils.equals("traffic_test_socket", intent.getAction())) {
            worker.logSocketTraffic();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
