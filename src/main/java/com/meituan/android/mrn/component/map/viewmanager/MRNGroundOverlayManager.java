/*
 * Exposes a ground overlay to React Native as the "MRNGroundOverlay" component and forwards its
 * single "config" prop to the view.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.map.view.childview.MRNGroundOverlayView;

public class MRNGroundOverlayManager extends ViewGroupManager<MRNGroundOverlayView> {
    @Override
    public MRNGroundOverlayView createViewInstance(ThemedReactContext reactContext) {
        return new MRNGroundOverlayView(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this native component by this exact name, so both sides must match.
        return "MRNGroundOverlay";
    }

    @ReactProp(name = "config")
    public void setConfig(MRNGroundOverlayView view, ReadableMap config) {
        // The map is passed on unparsed; MRNGroundOverlayView interprets its keys.
        view.setConfig(config);
    }
}
