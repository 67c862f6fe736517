/*
 * Java handle for a native map layer: each getter and setter first asks
 * InnerInitializer.canNativeBeUsed and checks that nativePtr is nonzero, then forwards to the
 * matching native method. When either check fails it returns a fixed default, and any Throwable
 * goes to SdkExceptionHandler instead of reaching the caller. Style properties are kept on the
 * Java side in one JSONObject; setProperty and setProperties change it, then updateProperties
 * serializes the whole object and passes it to native. One constructor adopts an existing native
 * pointer; the other calls nativeInitialize and never assigns nativePtr in Java.
 */
package com.meituan.mtmap.rendersdk.style.layer;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;
import com.meituan.mtmap.rendersdk.common.utils.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Layer {

    /**
     * Address of the native layer; zero means there is none, and every forwarding method then
     * skips the native call.
     */
    private long nativePtr;
    /**
     * Java-side copy of the style properties; updateProperties serializes only this object, so
     * native sees exactly what is stored here.
     */
    private JSONObject properties;

    protected native void nativeInitialize(int type, String layerId, String sourceId);
    protected native void nativeSetOrder(float order, int layerOrderType);

    private native float nativeGetMinZoomLevel();
    private native void nativeSetMinZoomLevel(float minZoom);
    private native float nativeGetMaxZoomLevel();
    private native void nativeSetMaxZoomLevel(float maxZoom);

    protected native float nativeGetOrder();

    protected native String nativeGetLayerId();

    protected native int nativeGetLayerType();

    protected native void nativeSetVisibility(boolean visibility);

    protected native boolean nativeIsVisibile();

    protected native void nativeSetProperties(String properties);

    private native void nativeUnset(String propertyName);

    /**
     * Adopts an existing native object without the canNativeBeUsed check or a try block, and
     * starts with an empty properties object.
     */
    public Layer(long nativePtr) {
        this.nativePtr = nativePtr;
        init();
    }

    /**
     * The type reaches native as its ordinal, so Point is 0 and Raster is 3. If native use is off,
     * only the empty properties object is created; a failure is reported and leaves whatever
     * fields were already set.
     */
    public Layer(Layer.LayerType layerType, String srcId, String layerId) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.Layer")) {
                this.nativeInitialize(layerType.ordinal(), layerId, srcId);
            }
            this.init();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * Also used by setProperty to recover when properties is null; it discards any earlier
     * contents.
     */
    private void init() {
        properties = new JSONObject();
    }


    /**
     * Returns an empty string both when native is unavailable and when the native call throws.
     */
    public String getLayerId() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.getLayerId")) {
                if (nativePtr != 0) {
                    return nativeGetLayerId();
                }
            }
            return "";
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return "";
        }
    }

    public LayerType getLayerType() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.getLayerType")) {
                if (nativePtr != 0) {
                    // Reverses the ordinal mapping used by the constructor: native 2 gives Line. A
                    // number outside 0 to 3 throws ArrayIndexOutOfBoundsException, which the catch
                    // turns into a null result.
                    int type = nativeGetLayerType();
                    return LayerType.values()[type];
                }
            }
            // Without a native layer the answer is Point, not null; null comes only from the error
            // path.
            return LayerType.Point;
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return null;
        }
    }

    public float getMinZoomLevel() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    return nativeGetMinZoomLevel();
                }
            }
            // 2.0 here and 19.0 in getMaxZoomLevel are what is reported when there is no native
            // layer or the call fails; they are not read from native.
            return 2.0f;
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return 2.0f;
        }
    }

    /**
     * The double is narrowed to float before it reaches native, so precision beyond float is lost;
     * setMaxZoomLevel does the same.
     */
    public void setMinZoomLevel(double minZoomLevel) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    nativeSetMinZoomLevel((float) minZoomLevel);
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public float getMaxZoomLevel() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    return nativeGetMaxZoomLevel();
                }
            }
            return 19.0f;
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return 19.0f;
        }
    }

    public void setMaxZoomLevel(double maxZoomLevel) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    nativeSetMaxZoomLevel((float) maxZoomLevel);
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * Passes LayerOrderType.Auto, whose value is 0, as the order type.
     */
    public void setOrder(float order) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    this.nativeSetOrder(order, LayerOrderType.Auto.value());
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * A null orderType throws NullPointerException at value(), which is caught and reported, so
     * nothing is sent.
     */
    public void setOrder(float order, LayerOrderType orderType) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    this.nativeSetOrder(order, orderType.value());
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * Falls through to 0 when native is unavailable, the pointer is zero or the call throws.
     */
    public float getOrder() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    return nativeGetOrder();
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
        return 0f;
    }

    /**
     * Hands out the live object; edits made through it reach native only on the next
     * updateProperties call.
     */
    public JSONObject getProperties() {
        return this.properties;
    }

    /**
     * Looks up top-level keys only; a property stored under a style group comes back as that
     * group's JSONObject. An empty key gives null, as does a missing key through opt.
     */
    public Object getPropertyForKey(String key) {
        try {
            if (!TextUtils.isEmpty(key) && this.properties != null) {
                return this.properties.opt(key);
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
        return null;
    }



    /**
     * 设置是否可见
     *
     * @param isVisible 是否可见
     */
    public void setVisibility(boolean isVisible) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    nativeSetVisibility(isVisible);
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * 获取样式是否可见
     *
     * @return boolean
     */
    public boolean isVisibile() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    return nativeIsVisibile();
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
        // Reports visible when no native answer is available.
        return true;
    }

    /**
     * A null argument is ignored. Otherwise the caller's object itself becomes the stored one and
     * is sent to native at once.
     */
    public void setProperties(JSONObject properties) {
        if (null != properties) {
            this.properties = properties;
            updateProperties();
        }
    }

    /**
     * Sends the complete properties JSON each time, not just the key that changed: with
     * {"color":"#fff"} stored, native receives that exact string.
     */
    public void updateProperties() {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    if (this.properties != null) {
                        String changed = this.properties.toString();
                        if (null == changed) return;
                        nativeSetProperties(changed);
                    }
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * Stores the property at the top level of the JSON, with no style group.
     */
    public void setProperty(String propertyName, Object property) {
        setProperty(null, propertyName, property);
    }


    /**
     * Empty names and null values are ignored, so this cannot clear a property. A List is copied
     * element by element into a JSONArray. With a style, the value goes into a nested object:
     * setProperty("text", "color", "#fff") yields {"text":{"color":"#fff"}}, an existing group is
     * updated in place, and a non-object already stored under "text" is replaced by a new group.
     * Each call that stores a value ends with updateProperties.
     */
    @SuppressWarnings("unchecked")
    public void setProperty(String style, String propertyName, Object property) {
        try {
            if (TextUtils.isEmpty(propertyName) || property == null) {
                return;
            }
            if (this.properties == null) {
                init();
            }

            try {
                if (property instanceof java.util.List) {
                    List<Object> list = (List<Object>) property;
                    JSONArray array = new JSONArray();
                    for (Object obj : list) {
                        array.put(obj);
                    }
                    property = array;
                }

                if (!TextUtils.isEmpty(style)) {
                    JSONObject newObj = this.properties.optJSONObject(style);
                    if (newObj == null) {
                        newObj = new JSONObject();
                        this.properties.put(style, newObj);
                    }
                    newObj.put(propertyName, property);
                } else {
                    this.properties.put(propertyName, property);
                }

                updateProperties();

            } catch (JSONException e) {
                SdkExceptionHandler.handleException(e);
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * Only tells native to drop the property; the Java properties object keeps the key and still
     * includes it in later updateProperties calls.
     */
    public void unset(String prop) {
        try {
            if (InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
                if (nativePtr != 0) {
                    nativeUnset(prop);
                }
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /**
     * Dispose all native objects.
     */
    @Override
    protected native void finalize() throws Throwable;

    /**
     * Each constant carries the integer passed as layerOrderType to nativeSetOrder; 1, 100 and 200
     * are those fixed values, not ordinals.
     */
    public enum LayerOrderType {
        Auto(0), Order2D(1), Order3D(100), OrderSymbol(200);

        private int value = 0;

        LayerOrderType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The ordinal is the number exchanged with native in nativeInitialize and getLayerType, so
     * reordering or inserting constants changes which native type each name means.
     */
    public enum LayerType {
        Point, Polygon, Line, Raster
    }
}
