package com.sankuai.meituan.location.collector.listener;

import android.location.Location;

/**
 * Receives each location the collector's LocationDispatcher hands on.
 */
public interface LocationListener {
    void onLocation(Location location);
}
