package com.meituan.android.common.locate.platform.logs;

import android.location.Location;

/**
 * The points a loader delivered since the last report: each with its provider, accuracy and the
 * delay from the loader's start (-1 when not the first point), and whether location permission was
 * held. report() writes them to the Logan log as one line and starts over.
 */
public class LogPointCloud {

    private final StringBuilder points = new StringBuilder();
    private int count;
    private boolean hasPermission = true;

    public synchronized void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public synchronized void addPoint(Location location, long delay) {
        if (count > 0) {
            points.append(';');
        }
        if (location == null) {
            points.append("null");
        } else {
            points.append(location.getProvider()).append(',')
                    .append(location.getLatitude()).append(',')
                    .append(location.getLongitude()).append(',')
                    .append(location.getAccuracy()).append(',')
                    .append(location.getTime());
        }
        points.append(',').append(delay);
        count++;
    }

    public synchronized void report() {
        if (count == 0) {
            return;
        }
        LocateLogUtil.log2Logan("locatesdk: pointcloud count=" + count + " perm=" + hasPermission
                + " points=" + points);
        points.setLength(0);
        count = 0;
    }
}
