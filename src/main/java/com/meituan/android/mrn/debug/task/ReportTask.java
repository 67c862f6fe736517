package com.meituan.android.mrn.debug.task;

import android.content.Context;

import java.io.File;

/**
 * A one-shot debug task that writes a report into its file: starting it runs doReport on a
 * background thread, and the task destroys itself when the report is done.
 */
public abstract class ReportTask extends ContextFileTask {

    public ReportTask(Context context, File file) {
        super(context, file);
    }

    protected abstract void doReport();

    @Override
    protected void onStart() {
        super.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doReport();
                } catch (Throwable e) {
                    reportError(e);
                } finally {
                    destroy();
                }
            }
        }, getClass().getSimpleName());
        thread.start();
    }
}
