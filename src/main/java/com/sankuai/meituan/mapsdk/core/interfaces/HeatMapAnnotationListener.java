package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.WeightedLatLng;
import java.util.List;
import java.util.Map;

/**
 * A heat map as the engine keeps it: the weighted points, colours and type HeatMap sets.
 */
public interface HeatMapAnnotationListener {

    HeatMapOptions.HeatMapType getHeatMapType();

    String getId();

    List<WeightedLatLng> getWeightedLatLngs();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setColor(Map<Float, Integer> map);

    void setHeatMapType(HeatMapOptions.HeatMapType heatMapType);

    void setVisible(boolean z);

    void setWeightPoints(List<WeightedLatLng> list);

    void setZIndex(float f);
}
