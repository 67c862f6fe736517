/*
 * Lazily created singleton that forwards each Location to one registered LocationListener; setting
 * a listener replaces the previous one, and locations dispatched while none is set are dropped.
 */
package com.sankuai.meituan.location.collector;

import android.location.Location;

import com.sankuai.meituan.location.collector.listener.LocationListener;

public class LocationDispatcher {

  private LocationListener listener;
  private static volatile LocationDispatcher instance;

  private LocationDispatcher() {
  }

  public static LocationDispatcher getInstance() {
    if (instance == null) {
      synchronized (LocationDispatcher.class) {
        // Rechecked under the lock so racing threads create only one instance.
        if (instance == null) {
          instance = new LocationDispatcher();
        }
      }
    }

    return instance;
  }

  public void dispatchLocation(Location location) {
    if (listener != null) {
      listener.onLocation(location);
    }
  }

  public void setListener(LocationListener listener) {
    this.listener = listener;
  }

  public void clearListener() {
    this.listener = null;
  }
}
