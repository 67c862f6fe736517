package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

/**
 * Waits out the (remaining) delay before the check: the delayed check, or the page going idle,
 * moves on to IdleWaitState; an interruption (advanceAfterDelay) to PausedState.
 */
public class DelayState extends AbstractState {

  public static final int ID = 2;

  protected DelayState(StateMachine machine) {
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
    if (machine.isPaused()) {
      return new PausedState(machine);
    }
    return new IdleWaitState(machine);
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    super.enter(context);
    if (machine.isCanceled()) {
      machine.advance();
      return;
    }
    // a resumed wait covers only what the pause left of the delay
    machine.resume();
    machine.markStartTimestamp();
    machine.scheduleDelayedCheck();
  }

}
