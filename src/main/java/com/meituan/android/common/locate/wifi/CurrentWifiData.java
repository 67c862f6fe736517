/*
 * Tracks, for each access point seen in the latest Wi-Fi scan, when its signal strength last
 * changed, so callers can ask how long a BSSID's reading has stayed the same. A single shared
 * instance holds a map from numeric MAC to an item with strength and timestamp. Each scan replaces
 * the map with a fresh one built from the new list, and every read and write of the map happens
 * under one lock.
 */
package com.meituan.android.common.locate.wifi;

import android.os.SystemClock;
import android.util.LongSparseArray;

import com.meituan.android.common.locate.util.WifiUtils;

import java.util.List;

public final class CurrentWifiData {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CurrentWifiData instance;
    /**
     * Replaced wholesale on each update, so an access point missing from the latest scan drops out
     * and its age reads 0.
     */
    private LongSparseArray<CurrentDataItem> lastWifiList;
    private final Object wifiLock = new Object();
    private static final Object lock = new Object();

    private CurrentWifiData() {
        lastWifiList = new LongSparseArray<CurrentDataItem>();
    }

    /**
     * Returns 0 for an unknown key or an empty map; otherwise the milliseconds since that entry's
     * realTime, measured on the elapsedRealtime clock.
     */
    private static long getAge(LongSparseArray<CurrentDataItem> array, long key) {
        if (array == null || array.size() == 0) {
            return 0;
        }
        CurrentDataItem item = array.get(key);
        if (item == null) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - item.realTime;
    }

    public static CurrentWifiData getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CurrentWifiData();
                }
            }
        }
        return instance;
    }

    private static LongSparseArray<CurrentDataItem> updateDataLists(List<IBaseData> list, LongSparseArray<CurrentDataItem> oldresult) {
        LongSparseArray<CurrentDataItem> result = new LongSparseArray<CurrentDataItem>();
        long now = SystemClock.elapsedRealtime();
        // Entries are carried over only when a previous map exists; the first scan stamps every
        // entry with isInit false.
        if (oldresult.size() != 0) {
            for (IBaseData c : list) {
                long mac = c.getMac();
                CurrentDataItem item = oldresult.get(mac);
                if (item == null) {
                    item = new CurrentDataItem();
                    item.strength = c.getStrength();
                    item.realTime = now;
                    item.isInit = true;
                } else if (item.strength == c.getStrength()) {
                } else {
                    item.strength = c.getStrength();
                    item.realTime = now;
                    item.isInit = true;
                }
                result.put(mac, item);
            }
        } else {
            for (IBaseData c : list) {
                CurrentDataItem item = new CurrentDataItem();
                item.strength = c.getStrength();
                item.realTime = now;
                item.isInit = false;
                result.put(c.getMac(), item);
            }
        }
        return result;
    }

    final void setWifiLists(List<IBaseData> list) {
        // An empty scan leaves the previous map and its ages in place.
        if (!list.isEmpty()) {
            synchronized (wifiLock) {
                lastWifiList = updateDataLists(list, lastWifiList);
            }
        }
    }

    public final long getWifiAge(String BSSID) {
        long key = WifiUtils.getMac(BSSID);
        synchronized (wifiLock) {
            return getAge(lastWifiList, key);
        }
    }

    private static class CurrentDataItem {
        int strength;
        long realTime;
        boolean isInit;
    }
}
