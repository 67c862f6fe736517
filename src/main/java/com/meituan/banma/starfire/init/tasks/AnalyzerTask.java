/*
 * Hands the Application to the Analyzer singleton's init; it runs in the async list right after
 * MetricsTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.analyzer.Analyzer;
import com.meituan.banma.starfire.init.InitTask;

public class AnalyzerTask extends InitTask{
    @Override
    public void run(Application app) {
        Analyzer.getInstance().init(app);

    }

    @Override
    protected String getName() {
        return "AnalyzerInitTask";
    }
}
