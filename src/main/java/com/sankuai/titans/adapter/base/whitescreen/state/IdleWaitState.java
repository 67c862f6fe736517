/*
 * Waits for the thread's message queue to go idle, then takes a scaled screenshot of the activity.
 * The wait is raced against a timeout. StateMachine's beginIdleWait/endIdleWait flags ensure that
 * whichever of the idle callback and the timeout runs first proceeds and the other backs off. Each
 * failure along the way cancels the machine. Once the idle callback has won, it moves on through
 * advanceAsync, which runs the next transition on the machine's single-thread executor.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class IdleWaitState extends AbstractState {

  public static final int ID = 4;

  protected IdleWaitState(StateMachine machine) {
    super(machine);
  }

  @Override
  public int getId() {
    return ID;
  }

  @NonNull
  @Override
  public State next(@NonNull WhiteScreenContext context) {
    // With idle checking disabled, enter cancels at once, so nothing is waited for or captured.
    if (machine.isCanceled() || !context.getConfig().isIdleCheckEnabled()) {
      // Reached when cancel() was called during the wait, including the timeout path, or when idle
      // checking is off.
      return new CanceledState(machine);
    }

    // The screenshot, if one was taken, is left in the machine for ScreenshotState to read.
    return new ScreenshotState(machine);
  }

  @Override
  public void enter(@NonNull final WhiteScreenContext context) {
    super.enter(context);
    // check activity
    if (context.getActivity() == null) {
      machine.cancel(null, "activity is unavailable");
      machine.advance();
      return;
    }

    if (machine.isCanceled()) {
      // Already canceled: next() sees the flag and goes to CanceledState without any waiting.
      machine.advance();
      return;
    }

    if (!context.getConfig().isIdleCheckEnabled()) {
      machine.cancel(null, "idle check is disabled");
      machine.advance();
      return;
    }

    // wait for MessageQueue idle event
    final long startTime = System.currentTimeMillis();
    // Looper.myQueue() inside the runnable attaches the idle handler to the queue of whichever
    // thread runs it. postToMainThread therefore decides which queue is watched.
    context.getConfig().postToMainThread(new Runnable() {
      @Override
      public void run() {
        // The timeout is armed before the idle handler is added. It is only sent if
        // scheduleDelayedCheck has already created the machine's handler.
        machine.scheduleIdleTimeout();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
          @Override
          public boolean queueIdle() {
            return onQueueIdle(startTime, context);
          }
        });
      }
    });
  }

  private boolean onQueueIdle(long startTime, @NonNull final WhiteScreenContext context) {
    // A false result means onIdleTimeout already claimed the wait and has canceled and advanced.
    // Continuing here would advance twice.
    if (!machine.beginIdleWait()) {
      // idle wait already timed out
      return false;
    }

    if (machine.isCanceled()) {
      // Cancel may arrive from outside between enter and the idle callback. advanceAsync keeps the
      // transition off the idle callback's thread.
      machine.advanceAsync();
      return false;
    }

    // The wait is measured from enter(). For example, enter at t=1000 and idle at t=1040 gives
    // idleWaitingTime=40.
    context.setTag("idleWaitingTime", System.currentTimeMillis() - startTime);
    long start = System.currentTimeMillis();
    if (!context.getConfig().shouldScreenshot()) {
      machine.cancel(null, "should not screenshot");
      machine.advanceAsync();
      return false;
    }

    context.setTag("shouldScreenshotCost", System.currentTimeMillis() - start);
    try {
      // check scale param for NPE
      final Pair<Float, Float> scale = context.getConfig().getScale();
      // Null parts are tested before the comparisons because comparing a null Float unboxes it.
      // Both factors must lie in [0, 1].
      if (scale.first == null || scale.first < 0 || scale.first > 1
          || scale.second == null || scale.second < 0 || scale.second > 1) {
        machine.cancel(null, "invalid scale");
        machine.advanceAsync();
        return false;
      }

      // The callback may run synchronously (legacy path) or later on the main looper (PixelCopy
      // path). Either way it ends in advanceAsync.
      final long startScreenShotTime = System.currentTimeMillis();
      // take screenshot
      PixelCopyHelper
          .capture(context.getActivity(), scale.first, scale.second,
              new PixelCopyHelper.Callback2() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                  long screenShotDuration = System.currentTimeMillis() - startScreenShotTime;
                  context.setTag("screenShotDuration", screenShotDuration);
                  // A null bitmap cancels. ScreenshotState then finds no screenshot and advances
                  // to CanceledState.
                  if (bitmap == null) {
                    machine.cancel(null, "fail to take screenshot: get null");
                  } else {
                    machine.setScreenshot(bitmap);
                    context.getLogger().info(WhiteScreenChecker.TAG,
                        "screenshot: scale=" + scale + " w=" + bitmap
                            .getWidth() + " h=" + bitmap.getHeight());
                  }
                  machine.advanceAsync();
                }
              });
    } catch (Throwable t) {
      machine.cancel(null, "fail to take screenshot: " + Log.getStackTraceString(t));
      machine.advanceAsync();
    }

    // false: remove this callback
    return false;
  }

}
