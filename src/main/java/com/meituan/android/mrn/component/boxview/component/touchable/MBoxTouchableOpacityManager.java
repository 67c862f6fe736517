package com.meituan.android.mrn.component.boxview.component.touchable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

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
   * Declared so JS can pass these props. The values are not applied to the view.
   */
  @ReactProp(name = "viewLxReport")
  public void viewLxReport(MBoxTouchableOpacity view, Dynamic obj) {

  }

  @ReactProp(name = "clickLxReport")
  public void clickLxReport(MBoxTouchableOpacity view, Dynamic obj) {

  }

}
