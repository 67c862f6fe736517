/*
 * Base class for every detection state. It keeps the shared StateMachine. On entry it records a
 * timestamp under the state's id and logs how many milliseconds have passed since StartState was
 * entered.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public abstract class AbstractState implements State {

  protected final StateMachine machine;

  protected AbstractState(StateMachine machine) {
    this.machine = machine;
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    // A state id entered a second time overwrites its earlier time. The log line unboxes
    // StartState's time, so it relies on StartState having been entered before any other state.
    machine.stateTimes.put(getId(), System.currentTimeMillis());
    context.getLogger()
        .info(WhiteScreenChecker.TAG, "onState: " + getId() + " " + getClass().getSimpleName()
            + " time=" + (machine.stateTimes.get(getId()) - machine.stateTimes.get(StartState.ID)));
  }

}
