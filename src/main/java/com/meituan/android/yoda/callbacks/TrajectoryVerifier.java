/*
 * Sends a gesture answer to the verification server and reports the outcome. Builder assembles the
 * gesture and its screen geometry into JSON text. The text a verifier is built with is sent under
 * its field name with the step type, and the reply becomes one listener call. The public
 * constructor uses type 103 and the field "trajectory"; subclasses pick their own, as
 * BehaviorVerifier does with 130 and "behavior".
 */
package com.meituan.android.yoda.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.retrofit.Error;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the encrypted gesture of the nine-diagram step (type 103) to the verification server; a
 * passed gesture gives the listener the response code, a failed one the server's error.
 */
public class TrajectoryVerifier {
    public static final int TYPE = 103;

    private final int type;
    private final String field;
    private final Activity activity;
    private final YodaResponseListener listener;
    /**
     * The answer text is sent as is; verify does not build or check it.
     */
    private final String trajectory;
    private final String action;

    /** The gesture and where and when it was made, as the JSON text the server reads. */
    public static class Builder {
        /**
         * A key set twice keeps only the last value; a setter never called leaves its key out of
         * the built text.
         */
        private final JSONObject json = new JSONObject();

        public Builder setTouchCount(int touchCount) {
            put("touchCount", touchCount);
            return this;
        }

        /** One row a point: [0, x, y, t, p]. */
        public Builder setTrajectory(float[][] points) {
            JSONArray rows = new JSONArray();
            try {
                // Each inner array becomes one row in its given order; rows need not have equal
                // lengths.
                for (float[] point : points) {
                    JSONArray row = new JSONArray();
                    for (float value : point) {
                        // JSONArray.put(double) rejects NaN and infinite values with
                        // JSONException, which is rethrown unchecked below.
                        row.put((double) value);
                    }
                    rows.put(row);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("trajectory", e);
            }
            put("trajectory", rows);
            return this;
        }

        public Builder setViewLocation(int x, int y) {
            put("viewLocation", pair(x, y));
            return this;
        }

        public Builder setWindowLocation(int x, int y) {
            put("windowLocation", pair(x, y));
            return this;
        }

        public Builder setViewSize(int width, int height) {
            put("viewSize", pair(width, height));
            return this;
        }

        public Builder setWindowSize(int width, int height) {
            put("windowSize", pair(width, height));
            return this;
        }

        public Builder setTimes(long initTime, long firstTouchTime) {
            put("initTime", initTime);
            put("firstTouchTime", firstTouchTime);
            return this;
        }

        public String build() {
            return json.toString();
        }

        /**
         * Ints widen to long, and put(long) cannot fail, so this needs no try.
         */
        private static JSONArray pair(long first, long second) {
            return new JSONArray().put(first).put(second);
        }

        /**
         * A JSONException from JSONObject.put, such as for a non-finite number, becomes an
         * IllegalArgumentException whose message is the key, so setters can chain without checked
         * exceptions.
         */
        private void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
    }

    public TrajectoryVerifier(Activity activity, YodaResponseListener listener, String trajectory, String action) {
        this(TYPE, "trajectory", activity, listener, trajectory, action);
    }

    /** Sends the answer of the step of the given type as the given field. */
    protected TrajectoryVerifier(int type, String field, Activity activity, YodaResponseListener listener, String trajectory,
                                 String action) {
        this.type = type;
        this.field = field;
        this.activity = activity;
        this.listener = listener;
        this.trajectory = trajectory;
        this.action = action;
    }

    public void verify(String requestCode) {
        Map<String, String> params = new HashMap<>();
        params.put(field, trajectory);
        // The action goes only when non-empty; for example, a null action sends just {field:
        // trajectory}.
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        YodaNetwork.getInstance().verify(requestCode, type, params, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                // A reply after the activity began finishing is dropped silently.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Status 1 with data passes response_code through String.valueOf, so a missing key
                // arrives as "null".
                if (result.status == 1 && result.data != null) {
                    listener.onYodaResponse(code, String.valueOf(result.data.get("response_code")));
                } else {
                    // A failed reply without an error object is reported as code -1, which
                    // ErrorCodes.isNetworkError classes as a network error.
                    listener.onError(code, result.error == null ? new Error(-1, "") : result.error);
                }
            }

            @Override
            public void onError(String code, Error error) {
                if (activity != null && !activity.isFinishing()) {
                    listener.onError(code, error);
                }
            }
        });
    }
}
