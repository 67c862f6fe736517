/*
 * Holds the detection while it is paused. On entry it subtracts the time already waited from the
 * remaining delay. It then stays put until StateMachine.advanceFromPaused moves it on, to
 * DelayState or to CanceledState if canceled meanwhile.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class PausedState extends AbstractState {

  public static final int ID = 3;

  protected PausedState(StateMachine machine) {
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
    if (machine.isCanceled()) {
      machine.advance();
      return;
    }

    context.setTag("paused", true);
    // Example: remainDelay 5000 with the start timestamp marked 3000 ms ago gives 2000. An
    // overshoot such as -200 is clamped to 0.
    long remain = machine.updateRemainDelay();
    if (remain < 0) {
      machine.setRemainDelay(0);
    }
  }

}
