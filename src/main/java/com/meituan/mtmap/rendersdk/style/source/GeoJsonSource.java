/*
 * Wraps a native GeoJSON map source. The id constructor creates the native object from an id and a
 * GeoJsonOptions map, and the setters forward URL, feature data, threading, merge key and map
 * controller to native methods. Every native-backed method first asks InnerInitializer whether
 * native code may be used. Apart from the constructor, they also require a nonzero nativePtr and
 * otherwise return silently, with getUrl yielding an empty string. Any Throwable is routed to
 * SdkExceptionHandler instead of propagating. The last feature collection given is kept on the
 * Java side and returned by getFeatureCollection whether or not it reached native code.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {

    /**
     * Options used at construction. After the id constructor this is never null, since a null
     * argument is replaced by a default GeoJsonOptions, whose constructor turns lineMetrics on.
     */
    private GeoJsonOptions geoJsonOptions;

    private FeatureCollection featureCollection;

    /**
     * Wraps an existing native source by pointer; both fields stay null on this path.
     */
    public GeoJsonSource(long nativePtr) {
        super(nativePtr);
    }

    public GeoJsonSource(String id, GeoJsonOptions geoJsonOptions) {
        try{
            this.geoJsonOptions = geoJsonOptions == null? new GeoJsonOptions() : geoJsonOptions;
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.GeoJsonSource")) {
                nativeInitialize(id, this.geoJsonOptions);
            }
            // Seeds the source with an empty collection, so featureCollection is non-null unless
            // an exception was thrown before this step.
            setFeatureCollection(FeatureCollection.fromFeatures(new ArrayList<>()));
        }catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    protected native void nativeInitialize(String id, Object geoJsonOptions);

    @Override
    protected native void finalize() throws Throwable;

    protected native void nativeSetUrl(String url);

    public void setUrl(String url) {
        try{
            if (!InnerInitializer.canNativeBeUsed("GeoJsonSource.setUrl") || nativePtr == 0) {
                return;
            }
            nativeSetUrl(url);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    protected native String nativeGetUrl();
    public String getUrl() {
        try{
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.getUrl") && nativePtr != 0) {
                return nativeGetUrl();
            }
            return "";
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
            return "";
        }
    }

    protected native void nativeSetFeatureCollection(FeatureCollection featureCollection,
            String[] computedProperties);
    public void setFeatureCollection(FeatureCollection featureCollection) {
        setFeatureCollection(featureCollection, null);
    }

    public void setFeatureCollection(FeatureCollection featureCollection, List<String> computedProperties) {
        try{
            // Stored before the native checks, so getFeatureCollection reflects the latest call
            // even when native code is unavailable or nativePtr is 0.
            this.featureCollection = featureCollection;
            if (!InnerInitializer.canNativeBeUsed("GeoJsonSource.setFeatureCollection") || nativePtr == 0) {
                return;
            }
            // The list is converted element by element into an array for the native call; a null
            // list is passed as a null array, the same as the one-argument overload does.
            if (computedProperties != null) {
                String[] computedPropertiesStrs = new String[computedProperties.size()];
                for (int i = 0; i < computedPropertiesStrs.length; i++) {
                    computedPropertiesStrs[i] = computedProperties.get(i);
                }
                // Native receives the result of copy() rather than the stored instance itself.
                nativeSetFeatureCollection(this.featureCollection.copy(), computedPropertiesStrs);
            } else {
                nativeSetFeatureCollection(this.featureCollection.copy(), null);
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }
    
    public void syncGeoJsonSource(){}

    public void setCustomThread(boolean enable){
        try{
            if (!InnerInitializer.canNativeBeUsed("GeoJsonSource.setCustomThread") || nativePtr == 0) {
                return;
            }
            nativeSetCustomThread(enable);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    public void setAutoMergePropertyKey(String key){
        try{
            if (!InnerInitializer.canNativeBeUsed("GeoJsonSource.setAutoMergePropertyKey") || nativePtr == 0) {
                return;
            }
            nativeSetAutoMergePropertyKey(key);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    protected native void nativeSetMap(long mapControllerAddr);
    protected native void nativeSetCustomThread(boolean enable);
    protected native void nativeSetAutoMergePropertyKey(String key);

    public void setMap(long mapControllerAddr){
        try{
            if (!InnerInitializer.canNativeBeUsed("GeoJsonSource.setMap") || nativePtr == 0) {
                return;
            }
            nativeSetMap(mapControllerAddr);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }


    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    public GeoJsonOptions getGeoJsonOptions() {
        return this.geoJsonOptions;
    }

}
