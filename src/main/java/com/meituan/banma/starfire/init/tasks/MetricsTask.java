/*
 * Delegates metrics setup to MetricsInit with the Application; it runs after RetrofitMtTask and
 * before AnalyzerTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.metrics.MetricsInit;

public class MetricsTask extends InitTask {
    @Override
    public void run(Application app) {
        MetricsInit.initMetrics(app);
    }

    @Override
    protected String getName() {
        return "MetricsInitTask";
    }
}
