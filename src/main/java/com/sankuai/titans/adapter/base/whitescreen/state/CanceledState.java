/*
 * Ending step for an aborted detection. On entry it records the cancel flag and reason as tags,
 * then advances straight to ReportState, so a canceled run still reports.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class CanceledState extends AbstractState {

  public static final int ID = 6;

  protected CanceledState(StateMachine machine) {
    super(machine);
  }

  @Override
  public int getId() {
    return ID;
  }

  @NonNull
  @Override
  public State next(@NonNull WhiteScreenContext context) {
    return new ReportState(machine);
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    super.enter(context);
    context.setTag("canceled", true);
    // The reason is whatever message the first accepted cancel() call stored.
    context.setTag("reasonForEnding", machine.getCancelReason());

    machine.advance();
  }

}
