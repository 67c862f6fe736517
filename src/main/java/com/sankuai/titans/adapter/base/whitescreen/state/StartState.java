/*
 * First state, entered from startMonitoring. It emits a start metric, validates the configured
 * delay and primes the machine's remaining delay and start timestamp. It then advances at once to
 * DelayState, or to CanceledState when the delay is negative.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class StartState extends AbstractState {

  public static final int ID = 1;

  protected StartState(StateMachine machine) {
    super(machine);
  }

  @Override
  public int getId() {
    return ID;
  }

  @NonNull
  @Override
  public State next(@NonNull WhiteScreenContext context) {
    if (machine.isCanceled()) {
      return new CanceledState(machine);
    }

    return new DelayState(machine);
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    super.enter(context);
    context.setTag("TYPE_REPORT", "KEY_START");
    // The metric value 1 marks a start event. The tags sent with it include TYPE_REPORT=KEY_START.
    context.getLogger().logMetric(WhiteScreenChecker.TAG, 1, context.getTags());
    long delay = context.getConfig().getDelayMillis();
    // A negative delay cancels the run. Zero is accepted.
    if (delay < 0) {
      machine.cancel(null, "remain delay time < 0");
      context.getLogger().warn(WhiteScreenChecker.TAG, "delay < 0: " + delay);
    } else {
      context.setTag("timerInterval", delay);
      // set delay
      machine.setRemainDelay(delay);
      // 记录一次时间，用于计算paused时剩余的时间
      machine.markStartTimestamp();
    }

    // This advance runs inside startMonitoring's synchronized call. The re-entrant lock lets it
    // proceed straight into the next state's enter.
    machine.advance();
  }

}
