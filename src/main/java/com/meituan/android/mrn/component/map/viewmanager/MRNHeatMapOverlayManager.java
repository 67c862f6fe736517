/*
 * Exposes a heat map overlay to React Native as the "MRNHeatMapOverlay" component and forwards its
 * single "config" prop to the view.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.map.view.childview.MRNHeatMapOverlayView;

public class MRNHeatMapOverlayManager extends ViewGroupManager<MRNHeatMapOverlayView> {
    @Override
    public MRNHeatMapOverlayView createViewInstance(ThemedReactContext reactContext) {
        return new MRNHeatMapOverlayView(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this native component by this exact name, so both sides must match.
        return "MRNHeatMapOverlay";
    }

    @ReactProp(name = "config")
    public void setConfig(MRNHeatMapOverlayView view, ReadableMap config) {
        // The map is passed on unparsed; MRNHeatMapOverlayView interprets its keys.
        view.setConfig(config);
    }
}
