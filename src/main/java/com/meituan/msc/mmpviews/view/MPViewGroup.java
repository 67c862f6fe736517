/*
 * A hover view group whose touch handling, after the parent's hover logic, first offers the event
 * to checkbox and radio routing and steps aside when it sits inside a label.
 */
package com.meituan.msc.mmpviews.view;

import android.content.Context;
import android.view.MotionEvent;

import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.viewkit.ViewUtils;
import com.meituan.msc.mmpviews.label.MSCLabel;
import com.meituan.msc.mmpviews.radio.MSCRadio;
import com.meituan.msc.mmpviews.switcher.MSCCheckbox;

public class MPViewGroup extends MPBaseHoverViewGroup {

  public MPViewGroup(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    TouchEventAop.recordTouchMove(this, event);
    boolean touchEvent = super.onTouchEvent(event);
    // When checkbox or radio routing takes the event, the parent's result is returned unchanged;
    // inside an MSCLabel ancestor with labels enabled, returning false means this view does not
    // claim the touch, so it passes up to its ancestors.
    if (MSCRenderRealtimeConfig.isComponentCheckboxEnabled()
            && MSCCheckbox.dispatchTouchToCheckbox(event, this)) {
      return touchEvent;
    }
    if (MSCRenderRealtimeConfig.isComponentRadioEnabled()
            && MSCRadio.dispatchTouchToRadio(event, this)) {
      return touchEvent;
    }
    if (MSCRenderRealtimeConfig.isComponentLabelEnabled()
            && ViewUtils.findAncestor(this, MSCLabel.class) != null) {
      return false;
    }
    return touchEvent;
  }

}
