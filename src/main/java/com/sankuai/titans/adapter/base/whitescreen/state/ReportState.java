/*
 * Final state. On entry it stops the async executor, computes durations from the recorded state
 * entry times, tags the result and emits one finish metric with all tags. next() returns itself,
 * and advance() refuses to go past this id, so the machine halts here.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class ReportState extends AbstractState {

  public static final int ID = 7;

  protected ReportState(StateMachine machine) {
    super(machine);
  }

  @Override
  public int getId() {
    return ID;
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    super.enter(context);
    // Shutting down lets already submitted tasks finish. Any advance they make stops immediately
    // because the current state is already ReportState.
    machine.shutdown();

    long now = machine.stateTimes.get(getId());
    long duration = now - machine.stateTimes.get(StartState.ID);

    context.setTag("detectionDuration", duration);
    // detected may still be null, for example after a cancel with a null reason. setTag then skips
    // the key.
    context.setTag("isWhiteScreen", machine.getDetected());
    context.setTag("TYPE_REPORT", "KEY_FINISH");
    // ScreenshotState is entered only on the success path, so this time can be missing. The
    // analysis duration is then left out.
    Long start = machine.stateTimes.get(ScreenshotState.ID);
    if (start != null) {
      context.setTag("imageAnalyseDuration", now - start);
    }

    // The metric value is the total detection time. For example, start at t=0 and report at t=5300
    // gives 5300.
    context.getLogger().logMetric(WhiteScreenChecker.TAG, duration, context.getTags());
  }

  @NonNull
  @Override
  public State next(@NonNull WhiteScreenContext context) {
    return this;
  }

}
