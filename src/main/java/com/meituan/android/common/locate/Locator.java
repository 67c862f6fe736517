/*
 * Declares a location source: callers register a listener, start and stop it, force a request, and
 * set GPS update time and distance limits.
 */
package com.meituan.android.common.locate;

import android.location.Location;

public interface Locator {
    public void setListener(LocationListener listener);
    public void start();
    public void stop();
    public void forceRequest();
    public void setGpsMinTime(long minTime);
    public void setGpsMinDistance(float minDistance);
    public boolean isIstantStrategy();
    interface LocationListener{
        public void onLocationGot(Location location);
    }
}
