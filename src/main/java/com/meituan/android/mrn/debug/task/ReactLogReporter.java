/*
 * Copies logcat lines tagged ReactNativeJS into the task's file on a background single-thread
 * executor. Copying continues while the task is started, so destroy stops it at the next line.
 * onStop shuts the executor down.
 */
package com.meituan.android.mrn.debug.task;

import android.content.Context;

import com.meituan.android.mrn.utils.LogUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * desc: 收集 ReactNativeJS 的 log 到文件
 */
public class ReactLogReporter extends ContextFileTask {
  private ExecutorService executor = null;

  public ReactLogReporter(Context context, File file) {
    super(context, file);
  }

  @Override
  protected void onStart() {
    super.onStart();
    executor = Jarvis.newSingleThreadExecutor("reportLog");
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // Without an output file, the task destroys itself, which also runs onStop.
        if (resolveFile() == null) {
          destroy();
          return;
        }

        LogUtils.dumpLogcat("ReactNativeJS", null, resolveFile(), new LogUtils.LogcatCallback() {
          @Override
          public boolean shouldContinue(String log) {
            // Returning false once the task is destroyed ends the dump, because shutdown alone
            // does not stop a running job.
            return isStarted();
          }

          @Override
          public void onFinish() {
          }

          @Override
          public void onError(Throwable error) {
            reportError(error);
          }
        });
      }
    });
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (executor != null) {
      // shutdown rejects new jobs but lets the current dump finish.
      executor.shutdown();
    }
  }
}
