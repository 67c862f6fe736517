/*
 * Process-wide holder of two maps, each from a module,method key to a vector of timestamps,
 * created lazily with double-checked locking on a volatile field. TimingStats appends to the
 * primary map and pairs it with the secondary map to compute averages. RemoteDebugger clears both
 * maps when the panel is turned off.
 */
package com.meituan.android.mrn.debug.websocket.monitor;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TimingCache {

    private static volatile TimingCache instance;
    private ConcurrentHashMap<String, Vector<Long>> primaryTimings;
    private ConcurrentHashMap<String, Vector<Long>> secondaryTimings;

    public static TimingCache getInstance() {
        if(instance == null){
            synchronized (TimingCache.class){
                if(instance == null){
                    instance = new TimingCache();
                }
            }
        }
        return instance;
    }

    private TimingCache(){
        primaryTimings = new ConcurrentHashMap<String, Vector<Long>>();
        secondaryTimings = new ConcurrentHashMap<String, Vector<Long>>();

    }

    /**
     * Empties both maps in place, so holders of the map references see the change.
     */
    public void clear(){
        primaryTimings.clear();
        secondaryTimings.clear();
    }

    /**
     * Returns the live map, not a copy, and TimingStats changes it directly.
     */
    public ConcurrentHashMap<String, Vector<Long>> getPrimaryTimings() {
        return primaryTimings;
    }

    public ConcurrentHashMap<String, Vector<Long>> getSecondaryTimings() {
        return secondaryTimings;
    }

    public String getAverageText(){
        return String.valueOf(TimingStats.computeAverage());
    }
}
