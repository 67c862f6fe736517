/*
 * Contract for a detection state. Each state has an id, runs its work on entry, and chooses its
 * successor.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public interface State {

  int getId();

  // callback
  void enter(@NonNull WhiteScreenContext context);

  /**
   * Called by advance() before the successor's enter, so it must never return null.
   */
  @NonNull
  State next(@NonNull WhiteScreenContext context);
}
