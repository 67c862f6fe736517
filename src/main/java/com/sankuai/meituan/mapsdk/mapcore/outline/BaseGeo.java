/*
 * Holds raw rings as nested number lists and turns them into lists of LatLng, one per ring. Each
 * point list is read as [longitude, latitude] and swapped into LatLng(lat, lng). Each call builds
 * new lists, and null rings give an empty result.
 */
package com.sankuai.meituan.mapsdk.mapcore.outline;

import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

/**
 * 叠加物基类
 */
public abstract class BaseGeo {

    private ArrayList<ArrayList<ArrayList<Double>>> rawRings;

    BaseGeo(ArrayList<ArrayList<ArrayList<Double>>> rawRings) {
        this.rawRings = rawRings;
    }

    public ArrayList<ArrayList<LatLng>> getPoligons() {
        ArrayList<ArrayList<LatLng>> poligons = new ArrayList<>();
        if (rawRings == null) {
            return poligons;
        }
        for (ArrayList<ArrayList<Double>> rawRing : rawRings) {
            ArrayList<LatLng> latLngArray = new ArrayList<>();
            for (ArrayList<Double> latlng : rawRing) {
                // A null or short point logs an error and ends that ring early; the points read so
                // far are kept, and the partial ring is still added.
                if (latlng == null || latlng.size() < 2) {
                    MapLog.error("Geometry getPolygons() error: latlng == null || latlng.size() < 2");
                    break;
                }
                Double lng = latlng.get(0);
                Double lat = latlng.get(1);
                latLngArray.add(new LatLng(lat, lng));

            }
            poligons.add(latLngArray);
        }
        return poligons;
    }
}
