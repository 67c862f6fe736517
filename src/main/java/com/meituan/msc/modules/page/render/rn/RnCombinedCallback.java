/*
 * Joins the FPS listener and lag reporter contracts so that a single object can implement both.
 */
package com.meituan.msc.modules.page.render.rn;

import com.meituan.msc.modules.page.render.rn.fps.ViewFpsListener;
import com.meituan.msc.modules.page.render.rn.lag.LagReporter;

public interface RnCombinedCallback extends ViewFpsListener, LagReporter {

}
