package com.meituan.android.mrn.component.boxview.component.touchable;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.component.boxview.event.BoxEventListener;

import java.util.Map;

@ReactModule(name = MBoxTouchableOpacityManager.REACT_CLASS)
public class MBoxTouchableOpacityManager extends ReactViewManager {

  public static final String REACT_CLASS = "MRNBoxTouchableOpacity";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
    return new MBoxTouchableOpacity(reactContext);
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Exposes onPress as a direct event, registered in JS under the same name.
    return MapBuilder.<String, Object>builder().put(
        "onPress", MapBuilder.of("registrationName", "onPress")
    ).build();
  }

  @ReactProp(name = "activeOpacity")
  public void setOpacity(MBoxTouchableOpacity view, Dynamic opacity) {
    // Values that are not numbers, null included, leave the current opacity unchanged.
    if (opacity.getType() == ReadableType.Number) {
      view.setTouchableOpacity((float) opacity.asDouble());
    }
  }

  /**
   * A press sends onPress to JS for the view; its click report (clickLxReport: bid, cid, valLab,
   * names chosen here) is written as a click to the analytics' default channel, its view report
   * (viewLxReport) as a view once the view is shown.
   */
  @Override
  protected void addEventEmitters(final ThemedReactContext reactContext, ReactViewGroup view) {
    ((MBoxTouchableOpacity) view).setEventListener(new BoxEventListener() {
      @Override
      public void onClick(View view, Object data) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onPress", Arguments.createMap());
      }

      @Override
      public void onLxReport(View view, Object data) {
        writeLxReport(reactContext, data, true);
      }
    });
  }

  /**
   * Writes a report (bid, cid, valLab) as a click or a view; false when it holds no bid.
   */
  @SuppressWarnings("unchecked")
  static boolean writeLxReport(ThemedReactContext reactContext, Object data, boolean click) {
    if (!(data instanceof Map) || !(((Map) data).get("bid") instanceof String)) {
      return false;
    }
    Map<String, Object> report = (Map<String, Object>) data;
    String pageKey = AppUtil.generatePageInfoKey(reactContext.getCurrentActivity());
    Map<String, Object> valLab = report.get("valLab") instanceof Map ? (Map<String, Object>) report.get("valLab") : null;
    String cid = report.get("cid") instanceof String ? (String) report.get("cid") : null;
    if (click) {
      Statistics.getChannel().writeModelClick(pageKey, (String) report.get("bid"), valLab, cid);
    } else {
      Statistics.getChannel().writeModelView(pageKey, (String) report.get("bid"), valLab, cid);
    }
    return true;
  }

  /**
   * The view keeps the report JS passes (an object; anything else clears it) and writes it when shown.
   */
  @ReactProp(name = "viewLxReport")
  public void viewLxReport(MBoxTouchableOpacity view, Dynamic obj) {
    view.setViewLxReport(obj.getType() == ReadableType.Map ? obj.asMap().toHashMap() : null);
  }

  @ReactProp(name = "clickLxReport")
  public void clickLxReport(MBoxTouchableOpacity view, Dynamic obj) {
    view.setClickLxReport(obj.getType() == ReadableType.Map ? obj.asMap().toHashMap() : null);
  }

}
