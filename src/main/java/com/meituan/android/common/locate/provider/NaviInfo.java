/*
 * Holds navigation GPS samples as a LinkedList of NaviGpsInfo snapshots, each pairing a Location's
 * fields with optional sensor data, a source type and a trace id, and serializes them to JSON
 * arrays. getJsonFromObj serializes any list it is given. getNaviInfoJson and getNaviNodeInRanges
 * instead take the tail of the first length entries using two counters: ids created so far and the
 * id reached by reporting. Both of those methods are synchronized on the instance, but the list
 * itself is public.
 */
package com.meituan.android.common.locate.provider;

import android.location.Location;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviInfo {
    private static final String TAG = "NaviInfo ";
    private int ver = 1;
    public List<NaviGpsInfo> naviGpsInfoList;

    public NaviInfo() {
        naviGpsInfoList = new LinkedList<NaviGpsInfo>();
    }

    /**
     * Copies the Location's fields at construction, so later changes to that Location do not reach
     * this record.
     */
    public static class NaviGpsInfo {
        public long id;
        public double lat;
        public double lon;
        public float accuracy;
        public float speed;
        public float bearing;
        public double altitude;
        public long clientTime;
        public String sourceType;
        public SensorInfoProvider.SensorDataModel sensorDataModel;
        public long traceId;

        public NaviGpsInfo(Location location, SensorInfoProvider.SensorDataModel sensorDataModel, long id,
                           String sourceType, long traceId) {
            this.id = id;
            lat = location.getLatitude();
            lon = location.getLongitude();
            accuracy = location.getAccuracy();
            speed = location.getSpeed();
            bearing = location.getBearing();
            altitude = location.getAltitude();
            clientTime = location.getTime();
            this.sourceType = sourceType;
            this.sensorDataModel = sensorDataModel;
            this.traceId = traceId;
        }

    }

    public static JSONArray getJsonFromObj(List<NaviGpsInfo> naviInfo) {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = null;

        // Each element has its own try, so an entry that fails, such as one with a NaN double that
        // JSONObject.put rejects, is logged and left out while the rest are kept.
        for (NaviGpsInfo info : naviInfo) {
            try {
                object = new JSONObject();
                object.put("lat", info.lat);
                object.put("lon", info.lon);
                object.put("accuracy", info.accuracy);
                object.put("speed", info.speed);
                object.put("bearing", info.bearing);
                object.put("altitude", info.altitude);
                object.put("clientTime", info.clientTime);
                object.put("traceId", info.traceId);
                // sensorInfo
                if (null != info.sensorDataModel) {
                    // Samples without sensor data simply omit the sensorData key.
                    object.putOpt("sensorData", info.sensorDataModel.getJsonObj());
                }
                object.put("sourceType", info.sourceType);
                jsonArray.put(object);
            } catch (Exception e) {
                LogUtils.d(TAG + "getNaviInfoJson add array failed " + e.getMessage());
            }
        }
        return jsonArray;
    }

    /**
     * Throws JSONException on malformed input rather than returning an empty array.
     */
    public static JSONArray getObjFromJson(String naviInfoStr) throws JSONException {
        return new JSONArray(naviInfoStr);
    }

    public synchronized JSONArray getNaviInfoJson(int length, AtomicLong nextCreateId, AtomicLong naviInfoInArrayIndex) {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = null;
        try {
            // The counter gap is the number of unreported entries, taken from the end of the first
            // length entries. Example: length 10, nextCreateId 25 and naviInfoInArrayIndex 22 give
            // beginIdx 7, so entries 7, 8 and 9 are sent. If the gap exceeds length, the negative
            // indexes throw inside the inner try and are skipped one by one.
            int beginIdx = length - (int) (nextCreateId.longValue() - naviInfoInArrayIndex.longValue());
            LogUtils.d(TAG + "length " + length + " nextCreateId " + nextCreateId.longValue()
                    + " nextReportId " + naviInfoInArrayIndex.longValue());
            for (int i = beginIdx; i < length; ++i) {
                try {
                    // LinkedList.get walks from an end on each call, so every lookup costs time
                    // proportional to the distance.
                    NaviGpsInfo info = naviGpsInfoList.get(i);
                    object = new JSONObject();
                    object.put("lat", info.lat);
                    object.put("lon", info.lon);
                    object.put("accuracy", info.accuracy);
                    object.put("speed", info.speed);
                    object.put("bearing", info.bearing);
                    object.put("altitude", info.altitude);
                    object.put("clientTime", info.clientTime);
                    object.put("traceId", info.traceId);
                    // sensorInfo
                    if (null != info.sensorDataModel) {
                        object.putOpt("sensorData", info.sensorDataModel.getJsonObj());
                    }
                    object.put("sourceType", info.sourceType);
                    jsonArray.put(object);
                } catch (Exception e) {
                    LogUtils.d(TAG + "getNaviInfoJson add array failed " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "getNaviInfoJson failed " + e.getMessage());
        }
        return jsonArray;
    }

    public synchronized ArrayList<NaviGpsInfo> getNaviNodeInRanges(int length, AtomicLong nextCreateId,
                                                                   AtomicLong naviInfoInArrayIndex) {
        ArrayList<NaviGpsInfo> res = new ArrayList<>();
        try {
            // Same start index as getNaviInfoJson, but here one failing get ends the loop through
            // the outer catch and the entries gathered so far are returned.
            int beginIdx = length - (int) (nextCreateId.longValue() - naviInfoInArrayIndex.longValue());
            for (int i = beginIdx; i < length; ++i) {
                res.add(naviGpsInfoList.get(i));
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return res;
    }

}
