/*
 * Provides a touchable view that turns a press into a click callback and a click report, and
 * writes its view report when shown. getTouchData packs a JSON config with both report keys plus
 * this view's id. handleTouch takes that same two-item shape and passes the config's values to the
 * listener set by setEventListener.
 */
package com.meituan.android.mrn.component.boxview.component.touchable;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.Touchable.MTouchableOpacity;
import com.meituan.android.mrn.component.boxview.event.BoxEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MBoxTouchableOpacity extends MTouchableOpacity {

  private BoxEventListener eventListener;
  private Object viewLxReport;
  private Object clickLxReport;
  /**
   * Becomes true only once a view report has actually been written.
   */
  private boolean viewReported;

  public MBoxTouchableOpacity(Context context) {
    super(context);
  }

  /**
   * Touch data with fewer than two items is ignored. If the second item is an Integer, it must
   * equal this view's id, so touches tagged for another view are dropped; a non-Integer tag is not
   * checked. The click is sent before the report. Both keys are always put by getTouchData, so get
   * returns JSONObject.NULL rather than throwing for an unset report.
   */
  @Override
  public void handleTouch(MotionEvent event, Object... data) {
    if (data == null || data.length < 2) {
      return;
    } else if (data[1] instanceof Integer) {
      int reactTag = (int) data[1];
      if (getId() != reactTag) {
        return;
      }
    }

    if (eventListener != null) {
      JSONObject jsonObject = (JSONObject)data[0];
      try {
        eventListener.onClick(this, jsonObject.get("clickUrl"));
        eventListener.onLxReport(this, jsonObject.get("clickLxReport"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The click config (no click url is set on this view, the click report from clickLxReport) and
   * this view's tag.
   */
  @Override
  protected Object[] getTouchData() {
    JSONObject config = new JSONObject();
    try {
      config.put("clickUrl", JSONObject.NULL);
      config.put("clickLxReport", clickLxReport == null ? JSONObject.NULL : clickLxReport);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new Object[]{config, getId()};
  }

  /**
   * The view report is written once, the first time the view is shown with one set.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!viewReported) {
      viewReported = MBoxTouchableOpacityManager.writeLxReport((ThemedReactContext) getContext(), viewLxReport, false);
    }
  }

  public void setEventListener(BoxEventListener eventListener) {
    this.eventListener = eventListener;
  }

  public void setViewLxReport(Object viewLxReport) {
    this.viewLxReport = viewLxReport;
  }

  public void setClickLxReport(Object clickLxReport) {
    this.clickLxReport = clickLxReport;
  }

  @Override
  public int getTouchableType() {
    return 1;
  }

}
