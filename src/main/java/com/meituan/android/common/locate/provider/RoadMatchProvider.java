/*
 * Sends a track of locations to a road-matching service and parses its reply into a
 * RoadMatchResult. getRoadMatchResult builds three aligned semicolon-separated strings (lon,lat
 * pairs, timestamps and accuracy radii) and maps MODE to a mode string. It sends them through the
 * Retrofit API when the factory supplied one, otherwise as an OkHttp POST with all values in the
 * query string. Both paths run synchronously on the calling thread and pass the body through
 * handleJsonString, and any failure yields null.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.remote.IRoadMatchApi;
import com.meituan.android.common.locate.remote.MtRetrofitFactory;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadMatchProvider {
    private static final String TAG = "RoadMatchProvider ";
    /**
     * Base for the OkHttp path only; the query parameters are appended to it directly.
     */
    private static final String url = "https://roadmatch.example/mapmatch?";
    public static final String RIDING = "RIDING";
    public static final String WALKING = "WALKING";
    public static final String DRIVING = "DRIVING";
    private Context context;
    private OkHttpClient client;
    private Retrofit retrofit;
    private IRoadMatchApi roadMatchApi ;
    /**
     * Used unless the constructor receives a non-empty key.
     */
    private String key = "YOUR_ROADMATCH_KEY";

    /**
     * Each constant is turned into the matching string constant in getRoadMatchResult.
     */
    public static enum MODE {
        RIDING,
        WALKING,
        DRIVING;
        private MODE(){
        }
    }

    public RoadMatchProvider(Context context, OkHttpClient client , String key) {
        this.context = context;
        this.client = client;

        if (!TextUtils.isEmpty(key)) {
            this.key = key;
        }

        // If the factory returns null, roadMatchApi stays null and every request takes the OkHttp
        // path.
        retrofit = MtRetrofitFactory.getRoadMatchRetrofit();

        if (retrofit != null) {
            roadMatchApi = retrofit.create(IRoadMatchApi.class);
        }
    }

    /**
     * Parses only when status is the string "200" and otherwise keeps just msg. A missing result,
     * tracepoints or matchings value throws inside the try, so the method returns null instead of
     * a partial result.
     */
    private RoadMatchResult handleJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            RoadMatchResult ret = new RoadMatchResult();

            if ("200".equals(jsonObject.optString("status", ""))) {
                ret.msg = jsonObject.optString("msg", "");

                JSONObject ret_json = jsonObject.getJSONObject("result");

                JSONArray tracepoints_json = ret_json.optJSONArray("tracepoints");
                int length = tracepoints_json.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tracePoint_json = tracepoints_json.optJSONObject(i);
                    // Null tracepoint entries are skipped and the remaining ones keep their
                    // reported coordinates_index.
                    if (tracePoint_json != null) {
                        RoadMatchResult.TracePoint tracepoint = new RoadMatchResult.TracePoint();
                        tracepoint.coordinates_index = tracePoint_json.optInt("coordinates_index");
                        tracepoint.matchings_index = tracePoint_json.optInt("matchings_index");
                        tracepoint.name = tracePoint_json.optString("name");
                        JSONArray location_json = tracePoint_json.optJSONArray("location");
                        tracepoint.lat = location_json.getDouble(0);
                        tracepoint.lon = location_json.getDouble(1);
                        ret.tracePoints.add(tracepoint);
                    }
                }

                JSONArray matchings_json = ret_json.optJSONArray("matchings");
                length = matchings_json.length();
                for (int i = 0; i < length; i++) {
                    JSONObject matching_json = matchings_json.optJSONObject(i);
                    RoadMatchResult.Matching matching = new RoadMatchResult.Matching();
                    matching.confidence = matching_json.optDouble("confidence");
                    matching.distance = matching_json.optDouble("distance");
                    matching.duration = matching_json.optDouble("duration");
                    // Each coordinate is stored as a two-element array in the order the reply
                    // gives it.
                    matching.coordinates = new ArrayList<double[]>();
                    JSONArray coordinates_json = matching_json.optJSONArray("coordinates");
                    int _length = coordinates_json.length();
                    for (int j = 0; j < _length; j++) {
                        JSONArray coordinate_json = coordinates_json.optJSONArray(j);
                        double[] coordinate = new double[2];
                        coordinate[0] = coordinate_json.getDouble(0);
                        coordinate[1] = coordinate_json.getDouble(1);
                        matching.coordinates.add(coordinate);
                    }
                    ret.matchings.add(matching);
                }
            } else {
                ret.msg = jsonObject.optString("msg", "");
            }
            return ret;
        } catch (Exception e) {
            LogUtils.d(TAG + "handleJsonString exception: " + e.getMessage());
        }
        return null;
    }

    private RoadMatchResult onResponseGot(Response<ResponseBody> response) {
        // Reads the whole body into memory, and an IOException here reaches the catch in
        // getRoadMatchResult.
        String jsonString = response.body().string();
        LogUtils.d(TAG + "onResponseGot " + jsonString);
        return handleJsonString(jsonString);
    }


    public RoadMatchResult getRoadMatchResult(List<Location> naviInfo , MODE mode) {
        RoadMatchResult res = null;
        String modeStr = WALKING;
        StringBuilder sb_coordinates = new StringBuilder();
        StringBuilder sb_timestamps = new StringBuilder();
        StringBuilder sb_radiuses = new StringBuilder();
        // A null or empty list leaves all three strings empty, and the request is still sent.
        if (naviInfo!= null && naviInfo.size() != 0) {
            int length = naviInfo.size();
            for (int i = 0; i < length; i++) {
                Location info = naviInfo.get(i);
                // Skipped points are dropped from all three strings together so they stay aligned.
                // Example: A, invalid B, C gives "lonA,latA;lonC,latC", "tA;tC" and "accA;accC".
                if (info == null || !LocationUtils.isValidLatLon(info)) {
                    continue;
                }
                // Adds a separator before every kept point except the first.
                if (sb_coordinates.length() != 0) {
                    sb_coordinates.append(";");
                    sb_timestamps.append(";");
                    sb_radiuses.append(";");
                }
                sb_coordinates.append(info.getLongitude()).append(",").append(info.getLatitude());
                sb_timestamps.append(info.getTime());
                sb_radiuses.append(info.getAccuracy());
            }
        }

        switch (mode) {
            case RIDING:
                modeStr = RIDING;
                break;
            case DRIVING:
                modeStr = DRIVING;
                break;
            // WALKING, like any other value, keeps the default set above.
            case WALKING:
            default:break;
        }

        // The Retrofit API is preferred, and the raw client is used only when no API exists.
        if (roadMatchApi != null) {
            Call<ResponseBody> call = roadMatchApi.sendWithPlain(key , sb_coordinates.toString() , sb_timestamps.toString() , sb_radiuses.toString() , modeStr);
            try {
                Response<ResponseBody> response = call.execute();
                // A non-2xx response is logged and res stays null.
                if (response.isSuccessful()) {
                    LogUtils.d(TAG + "getRoadMatchResult success ");
                    res = onResponseGot(response);
                } else {
                    LogUtils.d(TAG + "getRoadMatchResult failed " + response.message());
                }
            } catch (IOException e) {
                LogUtils.d(TAG + "retrofit uploadNaviInfo exception: " + e.getMessage());
            }
        } else if (client != null) {
            StringBuilder s = new StringBuilder();
            s.append(url).append("key=").append(key);
            s.append("&coordinates=").append(sb_coordinates);
            s.append("&timestamps=").append(sb_timestamps);
            s.append("&radiuses=").append(sb_radiuses);
            s.append("&mode=").append(modeStr);
            // Sends a POST with an empty body because every value already sits in the URL.
            Request request = new Request.Builder().url(s.toString()).post(RequestBody.create(null, "")).build();
            try {
                res = handleJsonString(client.newCall(request).execute().body().string());
            } catch (IOException e) {
                LogUtils.d(TAG + "getRoadMatchResult exception: " + e.getMessage());
            }
        }


        // Returns null when neither transport exists, the HTTP call fails, an IOException occurs
        // or the reply cannot be parsed.
        return res;
    }

}
