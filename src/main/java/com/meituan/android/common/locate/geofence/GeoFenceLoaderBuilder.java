/*
 * Collects geofence shapes, GPS update settings and an optional PendingIntent with an event mask
 * into a FenceOption, then builds a GeoFenceLoader. The loader keeps using that same FenceOption
 * object rather than a snapshot. Setters return the builder for chaining and reject bad arguments
 * with IllegalArgumentException. FenceOption guards its list changes with its own monitor, which
 * the loader also locks while testing points.
 */
package com.meituan.android.common.locate.geofence;

import android.app.PendingIntent;
import android.content.Context;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.loader.LoadConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;

public class GeoFenceLoaderBuilder {
    /**
     * 围栏数量上限
     */
    private static final int GEOFENCE_COUNT_MAX_LIMIT = 10;
    /**
     * 进入围栏事件
     */
    public static final int FENCE_EVENT_IN = 1;

    /**
     * 出围栏事件
     */
    public static final int FENCE_EVENT_OUT = 1 << 1;

    /**
     * 配置属性列表
     */
    private FenceOption mFenceOption;

    private Context context;

    public LocationLoaderFactory locationLoaderFactory;

    public GeoFenceLoaderBuilder(Context context, LocationLoaderFactory locationLoaderFactory) throws IllegalArgumentException {
        if (context == null || locationLoaderFactory == null) {
            throw new IllegalArgumentException("null argument");
        }

        this.context = context;
        this.locationLoaderFactory = locationLoaderFactory;
        this.mFenceOption = new FenceOption();
    }

    public GeoFenceLoaderBuilder addGeoFence(GeoShape shape) throws IllegalArgumentException {
        this.mFenceOption.addFence(shape);
        return this;
    }

    public GeoFenceLoader build() throws IllegalArgumentException {
        // At least one accepted fence is required. Shapes failing isValid are never stored, so
        // adding only invalid shapes makes build throw.
        if (mFenceOption.hasFences() == false || context == null
                || locationLoaderFactory == null || mFenceOption == null) {
            throw new IllegalArgumentException("illegal argument build");
        }
        // Passing the same FenceOption means later calls on this builder also change loaders it
        // has already built.
        return new GeoFenceLoader(context, locationLoaderFactory, mFenceOption);
    }

    public GeoFenceLoaderBuilder clearAllGeoFence() {
        this.mFenceOption.clearFences();
        return this;
    }

    public GeoFenceLoaderBuilder removeGeoFence(GeoShape shape) {
        this.mFenceOption.removeFence(shape);
        return this;
    }

    public GeoFenceLoaderBuilder setGpsIntervalTime(long timeMs) throws IllegalArgumentException {
        if (timeMs <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        // Stored as a string under "gpsMinTime" in the config that the loader hands to the
        // location loader factory. For example, 5000 becomes "5000".
        mFenceOption.loadConfig.set("gpsMinTime", String.valueOf(timeMs));
        return this;
    }

    public GeoFenceLoaderBuilder setGpsMinDistantce(long distanceMeters) throws IllegalArgumentException {
        if (distanceMeters <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }

        mFenceOption.loadConfig.set("gpsMinDistance", String.valueOf(distanceMeters));
        return this;
    }

    public GeoFenceLoaderBuilder setInterestPendingIntent(PendingIntent fencePendingIntent, int eventMask)
            throws IllegalArgumentException {
        // The mask 1 means IN, 2 means OUT and 3 means both. Any value outside 1 to 3 is rejected.
        if (fencePendingIntent == null || eventMask < 1 || eventMask > 3) {
            throw new IllegalArgumentException("illegal argument");
        }

        mFenceOption.eventMask = eventMask;
        mFenceOption.intent = fencePendingIntent;
        return this;
    }

    static class FenceOption {
        public ArrayList<GeoShape> fences = new ArrayList<GeoShape>();
        public LoadConfig loadConfig = new LoadConfigImpl();
        public PendingIntent intent;
        public int eventMask = 0;

        /**
         * The checks run in this order: null throws; a list that already holds 10 shapes throws,
         * even for a duplicate; a shape equal to one already stored is ignored; an invalid shape
         * is dropped without error.
         */
        public synchronized void addFence(GeoShape shape) throws IllegalArgumentException {
            if (shape == null) {
                throw new IllegalArgumentException("null argument");
            }
            if (fences.size() >= GEOFENCE_COUNT_MAX_LIMIT) {
                throw new IllegalArgumentException("too much fence in the list");
            }
            for (GeoShape shape1 : fences) {
                if (shape1.equals(shape)) {
                    return;
                }
            }
            if (shape.isValid())
                fences.add(shape);
        }

        public boolean hasFences() {
            return fences.size() > 0;
        }

        public synchronized void clearFences() {
            fences.clear();
        }

        /**
         * Only the first match is removed, found by identity or by equals. A null shape or a shape
         * with no match changes nothing.
         */
        public synchronized void removeFence(GeoShape shape) {
            if (shape != null) {
                Iterator<GeoShape> iterator = fences.iterator();
                if (iterator != null) {
                    GeoShape shape1;
                    while (iterator.hasNext()) {
                        shape1 = iterator.next();
                        if (shape1 == shape || shape1.equals(shape)) {
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        }
    }
}
