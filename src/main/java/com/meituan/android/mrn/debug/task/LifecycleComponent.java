/*
 * Tracks started and resumed flags under synchronized methods. start runs onStart then resume.
 * destroy pauses, reporting any error, clears started, then calls onStop. Repeated or out-of-order
 * calls are no-ops.
 */
package com.meituan.android.mrn.debug.task;

import android.support.annotation.CallSuper;

/**
 * An android SDK Activity-like lifecycle component
 */
public abstract class LifecycleComponent implements Lifecycle {
  /**
   * Volatile because isStarted is read without the lock, for example from ReactLogReporter's
   * worker thread.
   */
  private volatile boolean started = false;
  private boolean resumed = false;
  /**
   * Errors go to the stack-trace printer by default.
   */
  private ErrorHandler errorHandler = new ErrorPrinter();

  @CallSuper
  protected void onStart() {
  }

  @CallSuper
  protected void onResume(){

  }

  @CallSuper
  protected void onPause(){

  }

  @CallSuper
  protected void onStop() {
  }

  @Override
  @CallSuper
  public synchronized void start() {
    if (!started) {
      started = true;
      onStart();
      // A first start always ends resumed. A second start does nothing.
      resume();
    }
  }

  @Override
  @CallSuper
  public synchronized void destroy() {
    if (started) {
      try {
        // A failure in pause is reported but does not stop onStop from running.
        pause();
      }catch (Throwable e){
        reportError(e);
      }
      started = false;
      onStop();
    }
  }

  @Override
  @CallSuper
  public synchronized void pause() {
    if (resumed) {
      resumed = false;
      onPause();
    }

  }

  @Override
  @CallSuper
  public synchronized void resume() {
    // resume before start, or while already resumed, does nothing.
    if (started && !resumed) {
      resumed = true;
      onResume();
    }
  }

  @CallSuper
  public boolean isResumed() {
    return started && resumed;
  }

  @CallSuper
  public boolean isStarted() {
    return started;
  }

  @CallSuper
  protected void reportError(Throwable error) {
    if (errorHandler != null) {
      errorHandler.handle(error);
    }
  }

  public interface ErrorHandler {
    void handle(Throwable error);
  }

  private static class ErrorPrinter implements ErrorHandler {
    @Override
    public void handle(Throwable error) {
      error.printStackTrace();
    }
  }
}
