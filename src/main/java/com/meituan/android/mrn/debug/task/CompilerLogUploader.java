/*
 * Fetches the compiler logs from the bundle server's default host and saves them to this task's
 * file, passing any IOException to reportError.
 */
package com.meituan.android.mrn.debug.task;

import android.content.Context;

import com.meituan.android.mrn.debug.BundleServerHostStore;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

/**
 * desc: MRN Debug 下载编译日志到文件
 */
public class CompilerLogUploader extends ReportTask {

  public CompilerLogUploader(Context context, File file) {
    super(context, file);
  }

  @Override
  protected void doReport() {
    String uri = String.format("http://%s/download/compiler-logs", BundleServerHostStore.INSTANCE.getDefaultHost());
    try {
      NetworkUtils.download(uri, resolveFile());
    } catch (IOException e) {
      reportError(e);
    }
  }
}
