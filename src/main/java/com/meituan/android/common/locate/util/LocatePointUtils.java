/*
 * Small helpers for LocatePoint: copying a point into JSON, checking whether two points differ in
 * position, and sorting a track in place by id.
 */
package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.model.LocatePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class LocatePointUtils {

    /**
     * Writes six fields under fixed keys into the caller's object, replacing any existing values
     * for those keys.
     */
    public static void locationTransformJson(LocatePoint point, JSONObject jsonObject) throws Exception {
        jsonObject.put("id", point.id);
        jsonObject.put("latitude", point.latitude);
        jsonObject.put("longitude", point.longitude);
        jsonObject.put("accuracy", point.accuracy);
        jsonObject.put("type", point.type);
        jsonObject.put("source", point.source);
    }

    public static boolean pointEnable(LocatePoint validPoint, LocatePoint originPoint) {
        if(originPoint == null || validPoint == null) {
            return false;
        }

        // Exact comparison, so any difference in latitude or longitude, however small, returns
        // true; a null point returns false.
        return validPoint.latitude != originPoint.latitude || validPoint.longitude != originPoint.longitude;
    }

    public static void sortTracks(ArrayList<LocatePoint> list) {
        // Sorts ascending by id; Collections.sort is stable, so points with equal ids keep their
        // relative order.
        Collections.sort(list, new Comparator<LocatePoint>() {
            @Override
            public int compare(LocatePoint o1, LocatePoint o2) {
                if (o1.id > o2.id) {
                    return 1;
                } else if (o1.id < o2.id) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

    }


}
