/*
 * A one-shot result holder: a producer calls setValue or setException, which stores the result and
 * counts a single-count latch down to zero, and consumer threads block in get until that happens.
 * The fields are written before countDown and read after await, so the latch both signals
 * completion and makes the stored result visible to waiting threads. A second set call throws
 * instead of replacing the result, and cancellation is not supported.
 */
package com.meituan.msc.jse.common.futures;

import android.support.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Simple implementation of {@link Future} that can be set by another thread.
 */
public class SimpleSettableFuture<T> implements Future<T> {
  /**
   * A count of one that reaches zero once a result or exception is stored; isDone and checkNotSet
   * both read it.
   */
  private final CountDownLatch latch = new CountDownLatch(1);
  @Nullable
  private T value;
  @Nullable
  private Exception exception;

  public void setValue(@Nullable T value) {
    checkNotSet();
    this.value = value;
    latch.countDown();
  }

  public void setException(Exception exception) {
    checkNotSet();
    this.exception = exception;
    latch.countDown();
  }

  @Override
  public boolean cancel(boolean b) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return latch.getCount() == 0;
  }

  @Nullable
  @Override
  public T get() throws InterruptedException, ExecutionException {
    latch.await();
    // A stored exception takes priority and is wrapped, while a null value set through setValue is
    // returned as a normal null result.
    if (exception != null) {
      throw new ExecutionException(exception);
    }
    return value;
  }

  @Nullable
  @Override
  public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    if (!latch.await(timeout, unit)) {
      throw new TimeoutException("Timed out waiting for result");
    }
    if (exception != null) {
      throw new ExecutionException(exception);
    }
    return value;
  }

  @Nullable
  public T getUnchecked() {
    try {
      return get();
    } catch (InterruptedException | ExecutionException e) {
      // Both checked failures, interruption included, are rewrapped in an unchecked
      // RuntimeException so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }

  private void checkNotSet() {
    if (latch.getCount() == 0) {
      throw new RuntimeException("Result has already been set!");
    }
  }
}
