/*
 * Represents one feature of a Source, identified inside it by an index the source hands out.
 * Geometry and property setters forward each value to the render engine, keyed by the source's
 * handle plus that index. Property setters also record the value in a local map, so getters answer
 * from memory and never query the engine. Every setter does nothing when the engine or the source
 * is null. A feature made by a source whose engine is null therefore accepts calls but neither
 * stores nor sends anything.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

import com.meituan.mtmap.rendersdk.SdkExceptionHandler;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Feature {
    RenderEngine engine;
    Source source;
    /**
     * The slot number assigned by Source.createFeature. Engine calls use it together with
     * source.handle to address this feature.
     */
    int index;
    /**
     * Local mirror of the properties written while engine and source were non-null. A later put
     * with the same key replaces the earlier value.
     */
    HashMap<String, Object> properties;

    // source，不能由用户直接new
    Feature(RenderEngine engine, Source source, int index) {
        this.engine = engine;
        this.source = source;
        this.index = index;
        properties = new HashMap<>();
    }

    /**
     * Picks each character uniformly from the 62 letters and digits, because nextInt(62) matches
     * the alphabet length. A length of zero or less gives an empty string, as does any exception.
     */
    public static String randomString(int length) {
        try {
            final String word = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                int number = random.nextInt(62);
                sb.append(word.charAt(number));
            }
            return sb.toString();
        } catch (Exception e) {
            SdkExceptionHandler.handleException(e);
        }
        return "";
    }

    /**
     * 设置feature点、线的几何信息
     *
     * @param type     feature类型：Line、point
     * @param geometry feature的几何信息
     */
    public void setGeometry(GeometryType type, LatLng geometry) {
        // Unlike the list overload, a single point is sent only when MapUtils.isValidLatLng
        // accepts it. Otherwise the call is silently ignored.
        if (engine != null && source != null &&
            MapUtils.isValidLatLng(geometry)) {
            engine.setFeatureGeometry(source.handle, index, type, geometry);
        }
    }

    /**
     * 设置feature点、线的几何信息
     *
     * @param type     feature类型：Line、point
     * @param geometry feature的几何信息
     */
    public void setGeometry(GeometryType type, List<LatLng> geometry) {
        if (engine != null && source != null) {
            engine.setFeatureGeometry(source.handle, index, type, geometry);
        }
    }

    /**
     * 设置feature多边形的几何信息
     *
     * @param type     feature类型：Polygon、MultiPolygon时
     * @param geometry feature的几何信息
     */
    public void setMultiGeometry(GeometryType type, List<List<LatLng>> geometry) {
        if (engine != null && source != null) {
            engine.setFeatureMultiGeometry(source.handle, index, type, geometry);
        }
    }

    /**
     * 为feature添加boolean属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void putBooleanProperty(String key, boolean value) {
        if (engine != null && source != null) {
            engine.addFeatureProperty(source.handle, index, key, value);
            // The local map is written only after the engine call and under the same guard, so
            // getProperty reflects only values that were sent.
            properties.put(key, value);
        }
    }

    /**
     * 为feature添加float属性（注意：类型为float）
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void putFloatProperty(String key, float value) {
        if (engine != null && source != null) {
            engine.addFeatureProperty(source.handle, index, key, value);
            properties.put(key, value);
        }
    }

    /**
     * 为feature添加doubleArray属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void putDoubleArrayProperty(String key, double[] value) {
        if (engine != null && source != null) {
            engine.addFeatureProperty(source.handle, index, key, value);
            properties.put(key, value);
        }
    }

    /**
     * 为feature添加String属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void putStringProperty(String key, String value) {
        if (engine != null && source != null) {
            engine.addFeatureProperty(source.handle, index, key, value);
            properties.put(key, value);
        }
    }

    /**
     * Dispatches each entry on its runtime type to the matching typed put. Null values are
     * skipped, as are types other than Boolean, Float, String and double[]. A Double or Integer
     * value is therefore dropped rather than converted.
     */
    public void putProperties(HashMap<String, Object> properties) {
        if (properties == null) return;
        Set<String> keySet = properties.keySet();
        // The loop runs over a snapshot copy of the argument's keys.
        ArrayList<String> arrayList = new ArrayList<>(keySet);
        for (String key : arrayList) {
            Object object = properties.get(key);
            if (object == null) continue;
            if (object instanceof Boolean) {
                putBooleanProperty(key, (boolean) object);
            } else if (object instanceof Float) {
                putFloatProperty(key, (float) object);
            } else if (object instanceof String) {
                putStringProperty(key, (String) object);
            } else if (object instanceof double[]) {
                putDoubleArrayProperty(key, (double[]) object);
            }
        }
    }

    /**
     * Returns the live map itself. Changes made to it are not sent to the engine.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    /**
     * Returns null both for an absent key and for a key that was never successfully written.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

}
