/*
 * Exposes a lazily created singleton chain link that starts the Patrons memory watcher. addParam
 * passes the first non-null payload whose isDirect() is true to Patrons.init, and once that has
 * happened later calls do nothing. isValid then reports whether that hand-off took place.
 */
package com.meituan.miscmonitor;

import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.metrics.MetricsChain;
import com.meituan.miscmonitor.monitor.Patrons;

public class MetricsPatron implements MetricsChain {
    private static volatile boolean initialized = false;
    private static volatile MetricsPatron instance;

    private MetricsPatron(){

    }

    public static MetricsPatron getInstance() {
        if (instance == null) {
            synchronized (MetricsPatron.class) {
                if (instance == null) {
                    instance = new MetricsPatron();
                }
            }
        }
        return instance;
    }

    @Override
    public MetricsChain addParam(EventPayload callback) {
        // The flag is set whatever init returns, so a failed init is not retried and isValid still
        // reports true.
        if (!initialized) {
            if (callback == null) {
                XLog.e("Metrics.Patron", "callback is null, return");
            } else if (!callback.isDirect()) {
                XLog.i("Metrics.Patron", "not enable,return");
            } else {
                XLog.i("Metrics.Patron", "init res: " + Patrons.getInstance().init(callback));
                initialized = true;
            }
        }
        return this;
    }

    @Override
    public boolean isValid() {
        return initialized;
    }
}
