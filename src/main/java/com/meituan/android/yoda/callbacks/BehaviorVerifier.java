package com.meituan.android.yoda.callbacks;

import android.app.Activity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.widget.tool.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the encrypted taps of the tap-the-points step (type 130) to the verification server; a
 * passed round gives the listener the response code, a failed one the server's error.
 */
public class BehaviorVerifier extends TrajectoryVerifier {
    public static final int TYPE = 130;

    /** The taps and where and when they were made, as the JSON text the server reads. */
    public static class BehaviorBuilder {
        private final JSONObject json = new JSONObject();

        public BehaviorBuilder setViewSizes(int windowWidth, int windowHeight, int viewWidth, int viewHeight) {
            put("windowSize", new JSONArray().put(windowWidth).put(windowHeight));
            put("viewSize", new JSONArray().put(viewWidth).put(viewHeight));
            return this;
        }

        public BehaviorBuilder setLocations(int[] windowLocation, int[] viewLocation) {
            put("windowLocation", new JSONArray().put(windowLocation[0]).put(windowLocation[1]));
            put("viewLocation", new JSONArray().put(viewLocation[0]).put(viewLocation[1]));
            return this;
        }

        public BehaviorBuilder setTimes(long firstClickTime, long xDpi, long yDpi) {
            put("firstClickTime", firstClickTime);
            put("dpi", new JSONArray().put(xDpi).put(yDpi));
            return this;
        }

        public BehaviorBuilder setVerifyType(int verifyType) {
            put("verifyType", verifyType);
            return this;
        }

        public BehaviorBuilder setFlag(String flag) {
            put("flag", flag);
            return this;
        }

        /** Extra points of the page (its refresh taps). */
        public BehaviorBuilder setRangePoints(List<Point> points) {
            put("rangePoints", rows(points));
            return this;
        }

        /** The taps, one row each: [x, y, p, down time, up time]. */
        public BehaviorBuilder setTouchPoints(List<Point> points) {
            put("touchPoints", rows(points));
            return this;
        }

        public String build() {
            return json.toString();
        }

        private static JSONArray rows(List<Point> points) {
            JSONArray rows = new JSONArray();
            if (points == null) {
                return rows;
            }
            try {
                for (Point point : points) {
                    rows.put(new JSONArray().put((double) point.getX()).put((double) point.getY())
                            .put((double) point.getP()).put((long) point.getT()).put(point.getUpTime()));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("points", e);
            }
            return rows;
        }

        private void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
    }

    public BehaviorVerifier(Activity activity, YodaResponseListener listener, String behavior, String action) {
        super(TYPE, "behavior", activity, listener, behavior, action);
    }
}
