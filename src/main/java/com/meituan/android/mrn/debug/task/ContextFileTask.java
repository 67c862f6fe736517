/*
 * Base for debug tasks that need a Context and an output file. The Context is held weakly, and the
 * file is exposed through getFile, provide and the overridable resolveFile.
 */
package com.meituan.android.mrn.debug.task;

import android.app.Application;
import android.content.Context;
import android.support.annotation.CallSuper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 持有 Context 与目标文件的调试任务基类
 */
public abstract class ContextFileTask extends ActivityAwareTask
  implements Provider<File>, RequiredPermissions {
  /**
   * Weak reference, so getContext can return null once the Context has been collected.
   */
  private WeakReference<Context> contextRef;
  private File file;

  public ContextFileTask(Context context, File file) {
    contextRef = new WeakReference<>(context);
    this.file = file;
  }

  protected Context getContext() {
    return contextRef.get();
  }

  @Override
  protected Application getApplication() {
    Context context = getContext();
    if (context != null) {
      try {
        // A Context whose application context is not an Application fails the cast; the error is
        // reported and tracking is skipped.
        Application application = (Application) context.getApplicationContext();
        return application;
      } catch (Throwable e) {
        reportError(e);
        return null;
      }
    }
    return null;
  }

  /**
   * Hook that subclasses use to find their output file; by default it is the file given to the
   * constructor.
   */
  protected File resolveFile() {
    return getFile();
  }

  @Override
  @CallSuper
  public File provide() {
    return getFile();
  }

  @CallSuper
  public File getFile() {
    return file;
  }

  @Override
  public String[] getPermissions() {
    // Null means the task needs no runtime permissions.
    return null;
  }
}
