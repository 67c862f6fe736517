/*
 * Turns the page's gradient props into calls on a LinearGradientView, converting the bridge's
 * arrays and maps to primitive arrays and floats; the view redraws after each setter.
 */
package com.meituan.msc.views.gradient;

import android.view.View;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The RN "LinearGradient" component: colours as processed colour numbers, optional stop
 * locations, and start/end points ({x, y} fractions of the view).
 */
public class RNLinearGradientManager extends ViewManager {
    public static final String REACT_CLASS = "BVLinearGradient";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new LinearGradientView(viewContext);
    }

    @ReactProp(name = "colors")
    public void setColors(LinearGradientView view, ReadableArray colors) {
        // A null colour list clears the view's colours, after which it draws no gradient.
        if (colors == null) {
            view.setColors(null);
            return;
        }
        int[] values = new int[colors.size()];
        for (int i = 0; i < values.length; i++) {
            // Colours arrive as doubles holding unsigned ARGB values, and going through long keeps
            // the low 32 bits: 4294901760.0 (0xFFFF0000) becomes -65536, where a direct int cast
            // would clamp to Integer.MAX_VALUE.
            values[i] = (int) (long) colors.getDouble(i);
        }
        view.setColors(values);
    }

    @ReactProp(name = "locations")
    public void setLocations(LinearGradientView view, ReadableArray locations) {
        if (locations == null) {
            view.setLocations(null);
            return;
        }
        // The view uses these stops only when there are as many as colours; otherwise it spreads
        // the colours evenly.
        float[] values = new float[locations.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) locations.getDouble(i);
        }
        view.setLocations(values);
    }

    @ReactProp(name = "startPoint")
    public void setStartPoint(LinearGradientView view, ReadableMap point) {
        // A null map or a point missing x or y leaves the earlier point as it was instead of
        // resetting it.
        if (point != null && point.hasKey("x") && point.hasKey("y")) {
            view.setStartPoint((float) point.getDouble("x"), (float) point.getDouble("y"));
        }
    }

    @ReactProp(name = "endPoint")
    public void setEndPoint(LinearGradientView view, ReadableMap point) {
        if (point != null && point.hasKey("x") && point.hasKey("y")) {
            view.setEndPoint((float) point.getDouble("x"), (float) point.getDouble("y"));
        }
    }
}
