/*
 * Drives the white-screen detection as a chain of State objects. Transitions happen only through
 * the synchronized advance(), which asks the current state for its successor and enters it. A
 * state's enter may call advance again, re-entrantly, to chain through several states in one call.
 * Timed steps go through a StateHandler on the main looper: the delayed check and the idle
 * timeout. Screenshot-driven steps go through a lazily created single-thread executor.
 * Cancellation is a one-shot flag, and every later state consults it to route to CanceledState and
 * then ReportState.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class StateMachine {

  State state;
  Handler handler;
  ExecutorService executor;
  WhiteScreenContext context;
  /**
   * Entry time per state id, written by AbstractState.enter. ReportState reads it to compute
   * durations.
   */
  Map<Integer, Long> stateTimes = new HashMap<>();
  private Boolean detected;
  private Bitmap screenshot;
  private long remainDelay;
  private long startTimestamp;

  /**
   * The two flags form a one-shot race between the idle callback and the idle timeout; see
   * beginIdleWait and endIdleWait.
   */
  private volatile boolean idleEndReached = false;
  private volatile boolean idleStarted = false;
  private final Object idleLock = new Object();

  /**
   * The flag is volatile so other threads see it in the unlocked fast path of cancel() and in
   * isCanceled().
   */
  private volatile boolean canceled = false;
  private final Object cancelLock = new Object();
  private String cancelReason;

  // PausedState -> DelayState
  // or PausedState -> CanceledState
  private boolean paused = false;

  public StateMachine(WhiteScreenContext context) {
    this.context = context;
  }

  /**
   * Stops at ReportState and before startMonitoring. This makes late handler messages, executor
   * tasks and external calls harmless once detection is finished.
   */
  public synchronized void advance() {
    if (state == null || state.getId() == ReportState.ID) {
      // may be have already shutdown, do not go on
      return;
    }

    state = state.next(context);
    state.enter(context);
  }

  /**
   * The executor is created on first use. Every later async advance runs on that same single
   * thread.
   */
  public synchronized void advanceAsync() {
    if (this.executor == null) {
      this.executor = Jarvis.newSingleThreadExecutor(WhiteScreenChecker.TAG + "-" + System.currentTimeMillis());
    }

    this.executor.submit(new Runnable() {
      @Override
      public void run() {
        advance();
      }
    });
  }

  public void shutdown() {
    if (this.executor != null) {
      this.executor.shutdown();
    }
  }

  /**
   * Only the first call starts the machine; later calls do nothing because state is already set.
   */
  public synchronized void startMonitoring() {
    if (state == null) {
      state = new StartState(this);
      state.enter(context);
    }
  }

  // delegators
  public synchronized void advanceOnIdle() {
    // Acts only while the current state's id is 2 and the handler exists. It drops every pending
    // message, both the delayed check and the idle timeout, before advancing.
    if (getStateId() == 2 && handler != null) {
      // skip others if detection is cancelled or finished
      handler.removeCallbacksAndMessages(null);
      advance();
    }
  }

  /**
   * Unlike advanceOnIdle, this removes only the delayed-check message. It also sets the paused
   * flag before advancing.
   */
  public synchronized void advanceAfterDelay() {
    // skip others if detection is cancelled
    if (getStateId() == 2 && handler != null) {
      handler.removeMessages(EVENT_DELAYED_CHECK);
      pause();
      advance();
    }
  }

  /**
   * Moves on only from PausedState. Calls made in any other state are ignored.
   */
  public synchronized void advanceFromPaused() {
    if (getStateId() == PausedState.ID) {
      advance();
    }
  }

  /**
   * A new handler replaces any earlier one. scheduleIdleTimeout and the two advance delegators
   * depend on this handler and do nothing while it is null.
   */
  public void scheduleDelayedCheck() {
    handler = new StateHandler(Looper.getMainLooper(), this);
    handler.sendEmptyMessageDelayed(EVENT_DELAYED_CHECK, getRemainDelay());
  }

  private static final int EVENT_DELAYED_CHECK = 1;

  public void scheduleIdleTimeout() {
    if (handler != null) {
      handler.sendEmptyMessageDelayed(EVENT_IDLE_TIMEOUT, context.getConfig().getIdleTimeout());
    }
  }

  /**
   * Runs on the main looper. It acts only if it wins the race against the idle callback; it then
   * cancels and advances so IdleWaitState routes to CanceledState.
   */
  public synchronized void onIdleTimeout() {
    if (endIdleWait()) {
      cancel(null, "idle timeout");
      advance();
    }
  }

  /**
   * Returns true only if the timeout has not already ended the wait. It checks the flag again
   * under the lock so that beginIdleWait and endIdleWait cannot both succeed.
   */
  public boolean beginIdleWait() {
    if (!idleEndReached) {
      synchronized (idleLock) {
        if (!idleEndReached) {
          idleStarted = true;
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The mirror of beginIdleWait: it succeeds only if the idle callback has not started. The first
   * of the two to take the lock wins.
   */
  public boolean endIdleWait() {
    if (!idleStarted) {
      synchronized (idleLock) {
        if (!idleStarted) {
          idleEndReached = true;
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The first accepted call wins, and later reasons and messages are dropped. The reason becomes
   * the detected value and may be null.
   */
  public void cancel(Boolean reason, String message) {
    if (canceled) {
      return;
    }

    synchronized (cancelLock) {
      // Checked again under the lock. Cancels that arrive before startMonitoring are also ignored,
      // because getStateId reports ReportState.ID while state is null.
      if (canceled || getStateId() == CanceledState.ID || getStateId() == ReportState.ID) {
        return;
      }
      context.getLogger().warn(WhiteScreenChecker.TAG, "canceled: " + message);
      canceled = true;
      detected = reason;
      cancelReason = message;
    }
  }

  public boolean isCanceled() {
    return canceled;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setDetected(boolean detected) {
    this.detected = detected;
  }

  public Boolean getDetected() {
    return detected;
  }

  public void pause() {
    paused = true;
  }

  public boolean isPaused() {
    return paused;
  }

  public void resume() {
    paused = false;
  }

  public void setScreenshot(Bitmap screenshot) {
    this.screenshot = screenshot;
  }

  public Bitmap getScreenshot() {
    return screenshot;
  }

  public void setRemainDelay(long delay) {
    context.getLogger().info(WhiteScreenChecker.TAG, "remainDelay: " + delay);
    this.remainDelay = delay;
  }

  public long getRemainDelay() {
    return this.remainDelay;
  }

  /**
   * Deducts the time elapsed since markStartTimestamp and may go negative. PausedState clamps a
   * negative result to 0.
   */
  public long updateRemainDelay() {
    long currentTimeStamp = System.currentTimeMillis();
    // 先计算剩余时间
    remainDelay -= (currentTimeStamp - startTimestamp);
    context.getLogger().info(WhiteScreenChecker.TAG, "updateRemainDelay: " + remainDelay);
    return remainDelay;
  }

  public void markStartTimestamp() {
    startTimestamp = System.currentTimeMillis();
    context.getLogger().info(WhiteScreenChecker.TAG, "startTimestamp: " + startTimestamp);
  }

  /**
   * Reports ReportState.ID while no state exists, so before start the machine looks finished to
   * callers.
   */
  public int getStateId() {
    return state == null ? ReportState.ID : state.getId();
  }

  private static final int EVENT_IDLE_TIMEOUT = 2;

  public static class StateHandler extends Handler {

    StateMachine machine;

    public StateHandler(Looper looper, StateMachine machine) {
      super(looper);
      this.machine = machine;
    }

    /**
     * Messages are handled on the looper the handler was built with, the main looper in
     * scheduleDelayedCheck.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
      switch (msg.what) {
        case EVENT_DELAYED_CHECK:
          machine.advance();
          break;
        case EVENT_IDLE_TIMEOUT:
          machine.onIdleTimeout();
          break;
      }
    }
  }

}
