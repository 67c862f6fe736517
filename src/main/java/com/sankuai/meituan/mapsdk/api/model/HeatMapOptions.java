/*
 * Holds the settings for building a heat map. These are plain or weighted input points, a color
 * gradient keyed by position, radius, alpha, z-index, and a cell shape of circle or square.
 * Setters chain by returning the same instance, and colors() also normalizes the gradient so that
 * its 0.0 stop is black. The class is Parcelable, and the parcel constructor must read fields in
 * the order writeToParcel writes them.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.core.utils.MapLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatMapOptions
    implements Parcelable {
    public static final Creator<HeatMapOptions> CREATOR = new Creator<HeatMapOptions>() {

        public HeatMapOptions createFromParcel(Parcel parcel) {
            return new HeatMapOptions(parcel);
        }

        public HeatMapOptions[] newArray(int i) {
            return new HeatMapOptions[i];
        }
    };
    private float alpha = 1.0f;
    /**
     * Stays null until colors() is called, and a null map comes back as null after a parcel round
     * trip.
     */
    private Map<Float, Integer> colors;
    private HeatMapType heatMapType = HeatMapType.Circle;
    /**
     * latLngs and weightedData are stored as given, without copying, and both start as null.
     */
    private List<LatLng> latLngs;
    private float radius = 10.0f;
    private float zIndex = 0.0f;
    private List<WeightedLatLng> weightedData;

    public enum HeatMapType {
        Circle,
        Square
    }

    public HeatMapOptions() {
    }

    public int describeContents() {
        return 0;
    }

    public HeatMapOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    // The color stop at 0.0 must be black; a differing stop there is moved to 0.01.
    public HeatMapOptions colors(Map<Float, Integer> map) {
        // A new LinkedHashMap is built whenever a stop must be added or moved, which puts the
        // black 0.0 stop first in iteration order. The caller's map is then emptied.
        Map<Float, Integer> linkedHashMap;
        // With no 0.0 key, black is inserted at 0.0 ahead of the caller's stops. Example: {0.5:
        // red, 1.0: yellow} becomes {0.0: black, 0.5: red, 1.0: yellow}.
        if (!map.containsKey(Float.valueOf(0.0f))) {
            linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(Float.valueOf(0.0f), Integer.valueOf(Color.rgb(0, 0, 0)));
            linkedHashMap.putAll(map);
            map.clear();
        } else if (map.get(Float.valueOf(0.0f)) == null || map.get(Float.valueOf(0.0f)).intValue() == Color.rgb(0, 0, 0)) {
            // Reached when the 0.0 stop is already black or maps to null. In that case the
            // caller's own map is stored, not copied and not cleared.
            linkedHashMap = map;
        } else {
            MapLog.warn("The position of colors[0.0f] should be Color.rgb(0, 0, 0). We have modified your colors[0.0f] to colors[0.01f].");
            linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(Float.valueOf(0.0f), Integer.valueOf(Color.rgb(0, 0, 0)));
            // Copies each caller stop in its map's iteration order and renames the 0.0 key to
            // 0.01. Example: {0.0: blue, 1.0: red} becomes {0.0: black, 0.01: blue, 1.0: red}. If
            // the caller already had a 0.01 stop, the two collide and the one visited later wins.
            for (Map.Entry entry : map.entrySet()) {
                linkedHashMap.put(((Float) entry.getKey()).floatValue() == 0.0f ? Float.valueOf(0.01f) : (Float) entry.getKey(), (Integer) entry.getValue());
            }
            map.clear();
        }
        this.colors = linkedHashMap;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public Map<Float, Integer> getColors() {
        return this.colors;
    }

    public HeatMapType getHeatMapType() {
        return this.heatMapType;
    }

    public List<LatLng> getLatLngs() {
        return this.latLngs;
    }

    public float getRadius() {
        return this.radius;
    }

    public List<WeightedLatLng> getWeightedData() {
        return this.weightedData;
    }

    public float getzIndex() {
        return this.zIndex;
    }

    public HeatMapOptions heatMapType(HeatMapType heatMapType) {
        this.heatMapType = heatMapType;
        return this;
    }

    public HeatMapOptions latLngs(List<LatLng> list) {
        this.latLngs = list;
        return this;
    }

    public HeatMapOptions radius(float radius) {
        this.radius = radius;
        return this;
    }

    public HeatMapOptions weightedData(List<WeightedLatLng> list) {
        this.weightedData = list;
        return this;
    }

    public HeatMapOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Reads in writeToParcel's order: weighted points, then the color count and its key/value
     * pairs, then radius, points, alpha, heat map type and z-index.
     */
    protected HeatMapOptions(Parcel parcel) {
        this.weightedData = parcel.createTypedArrayList(WeightedLatLng.CREATOR);
        int readInt = parcel.readInt();
        // Rebuilt as a HashMap, so the stop order set by colors() does not survive a round trip.
        // A count of -1 stands for colors never set, which stay null.
        this.colors = readInt < 0 ? null : new HashMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            // Keys and values go through readValue, which relies on the type tag that writeValue
            // stored with each one.
            Float key = (Float) parcel.readValue(Float.class.getClassLoader());
            Integer value = (Integer) parcel.readValue(Integer.class.getClassLoader());
            this.colors.put(key, value);
        }
        this.radius = parcel.readFloat();
        this.latLngs = parcel.createTypedArrayList(LatLng.CREATOR);
        this.alpha = parcel.readFloat();
        this.heatMapType = (HeatMapType) parcel.readSerializable();
        this.zIndex = parcel.readFloat();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.weightedData);
        // The count goes first so the reader knows how many key/value pairs follow; -1 when colors
        // were never set.
        parcel.writeInt(this.colors == null ? -1 : this.colors.size());
        if (this.colors != null) {
            for (Map.Entry<Float, Integer> entry : this.colors.entrySet()) {
                parcel.writeValue(entry.getKey());
                parcel.writeValue(entry.getValue());
            }
        }
        parcel.writeFloat(this.radius);
        parcel.writeTypedList(this.latLngs);
        parcel.writeFloat(this.alpha);
        // The type is written as a Serializable, so the reader casts the result of
        // readSerializable back to HeatMapType.
        parcel.writeSerializable(this.heatMapType);
        parcel.writeFloat(this.zIndex);
    }
}
