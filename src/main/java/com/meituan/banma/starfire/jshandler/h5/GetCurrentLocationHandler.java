/*
 * Answers "getCurrentLocation" bridge calls with the device position as JSON. handle asks for the
 * location permission group when it is missing and the current activity is alive, then calls
 * requestLocation whether that request succeeds, fails or is cancelled. requestLocation either
 * queues the callback and starts one locating run, or replies at once with code -1 when permission
 * or GPS is off. The provider's listener clears the locating flag and answers every queued
 * callback with the same result. pendingCallbacks is shared between callers and the listener and
 * is guarded by synchronizing on the list.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.permission.PermissionConstants;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.location.CityCache;
import com.meituan.banma.starfire.location.LocationHelper;
import com.meituan.banma.starfire.location.LocationInfo;
import com.meituan.banma.starfire.location.LocationListener;
import com.meituan.banma.starfire.location.LocationProvider;
import com.meituan.banma.starfire.location.LocationProviderFactory;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GetCurrentLocationHandler extends JsBaseHandler {
    /**
     * True between startLocating and the next location result, so callbacks arriving meanwhile
     * join the queue without starting another run.
     */
    private boolean locating = false;

    private LocationProvider locationProxy;

    /**
     * Callbacks waiting for the running locate; the listener empties it.
     */
    private final List<ResponseCallback> pendingCallbacks = new ArrayList<>();

    public GetCurrentLocationHandler(final Context context) {
        locationProxy = LocationProviderFactory.getInstance().createProvider(context);
        locationProxy.setListener(new LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo locationInfo) {
                locating = false;
                synchronized (pendingCallbacks) {
                    if (pendingCallbacks.size() > 0) {
                        // Every queued callback gets the same LocationInfo; reporting and
                        // LocationHelper.handleLocation run once per callback in this loop, and
                        // each callback is removed after it responds.
                        for (Iterator<ResponseCallback> it = pendingCallbacks.iterator(); it.hasNext();) {
                            reportLocation(locationInfo);

                            LocationHelper.handleLocation(locationInfo);

                            ResponseCallback callback = it.next();
                            JsCallbackData data = new JsCallbackData(locationInfo);
                            callback.respond(new Gson().toJson(data));
                            it.remove();
                        }
                    }
                }
            }
        });
    }

    private void reportLocation(LocationInfo locationInfo) {
        // Milliseconds from SntpClock divided by 1000 give whole seconds, cast to int for the
        // event reporter.
        int timestamp = (int) (SntpClock.currentTimeMillis() / 1000);
        HashMap<String, Object> map = new HashMap<>();
        map.put("biz", PrefsStore.getLocationConfig());
        // Status 0 counts as success; any other status is reported as an error with the code
        // attached.
        if (locationInfo.getStatusCode() == 0) {
            EventReporter.reportEvent("locationSuccess", timestamp, map);
        } else {
            map.put("code", locationInfo.getStatusCode());
            EventReporter.reportEvent("locationError", timestamp, map);
        }

        // Monitoring failures are caught and logged so they cannot stop the callbacks from being
        // answered.
        try {
            String address = locationInfo.getAddress();
            Logger.info("locate_tag", "getCurrentLocation(H5). get location data: " + address);
            EventReporter.reportMonitor(3000, 3001, timestamp, "h5.getCurrentLocation", address, "");
        } catch (Exception e) {
            Logger.warn("locate_tag", "定位监控上报发生错误:" + e.getMessage());
        }
    }

    @Override
    public void handle(String data, final ResponseCallback callback) {
        boolean hasPermission = LocationHelper.checkLocationPermission();
        final AppCompatActivity currentActivity = MainApplication.getCurrentActivity();
        // Permission is requested only when an alive activity can show the prompt; otherwise
        // requestLocation runs and sends the permission error itself.
        if (!hasPermission && DialogUtils.isContextAlive(currentActivity)) {
            PermissionRequests.with(currentActivity)
                    .permissions(new String[][]{PermissionConstants.PermissionGroups.LOCATION})
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            requestLocation(callback);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            requestLocation(callback);
                        }

                        @Override
                        public void cancel() {
                            requestLocation(callback);
                        }
                    })
                    .start();
        } else {
            requestLocation(callback);
        }
    }

    private void requestLocation(final ResponseCallback callback) {
            boolean hasPermission = LocationHelper.checkLocationPermission();
            boolean gpsEnabled = LocationHelper.checkGpsEnabled();
            // Both checks run again here because the permission prompt may have changed the result
            // since handle checked.
            if (hasPermission && gpsEnabled) {
                if (!locating) {
                    startLocating();
                }
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(callback);
                }
            } else {
                JsCallbackData data = new JsCallbackData();
                data.code = -1;
                // With permission held, the missing piece must be GPS, so the GPS message is
                // chosen; otherwise the permission message.
                data.msg = hasPermission ? "GPS服务未开启" : "定位权限未开启";
                callback.respond(new Gson().toJson(data));
            }
    }

    /**
     * Throws IllegalArgumentException when the provider is null.
     */
    private void startLocating() {
        if (locationProxy == null) {
            throw new IllegalArgumentException("locationProxy is null, onDestroy may has been called already");
        }
        locating = true;
        locationProxy.startLocating();
    }

    public void onDestroy() {
        locationProxy.release();
        locationProxy.reset();
    }

    /**
     * Reply body serialized with Gson: code is the provider status or -1, data is set only on
     * success, and msg only on failure.
     */
    public static class JsCallbackData {

        public int code;
        public LocationData data;
        public String msg;

        public JsCallbackData() {
        }

        /**
         * Status 0 fills latitude, longitude and address and also stores the adcode and city in
         * CityCache; any other status copies the provider's status message into msg.
         */
        public JsCallbackData(LocationInfo info) {
            this.code = info.getStatusCode();
            if (code == 0) {
                this.data = new LocationData();
                data.latitude = info.getLatitude();
                data.longitude = info.getLongitude();
                data.address = info.getAddress();
                CityCache.saveCity(info.getAdcode(), info.getCity());
            } else {
                this.msg = info.getStatusMessage();
            }
        }
    }

    public static class LocationData {
        public String address;
        public double latitude;
        public double longitude;
    }

    @Override
    public String getHandlerName() {
        return "getCurrentLocation";
    }
}
