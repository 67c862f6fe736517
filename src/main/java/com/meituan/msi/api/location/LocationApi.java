package com.meituan.msi.api.location;

import android.text.TextUtils;

import com.meituan.msc.modules.api.location.MSCLocationLoaderCreator;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.util.AuthUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * getLocation answers with one fix; startLocationUpdate sends every fix as an onLocationChange
 * event until stopLocationUpdate. The loaders come from the location loader creator of the
 * container the call comes from.
 */
public class LocationApi implements IMsiApi, LifecycleObserver {

    private static final String EVENT_LOCATION_CHANGE = "onLocationChange";

    private LocationLoader updateLoader;

    @MsiApiMethod(name = "getLocation", request = LocationParam.class, response = GetLocationResponse.class)
    public void getLocation(LocationParam param, final ApiContext apiContext) {
        final LocationLoader loader = createLoader(param, apiContext, LocationOptions.LaunchMode.normal);
        if (loader == null) {
            return;
        }
        loader.startLocation(new LocationCallback() {
            private boolean answered;

            @Override
            public void onLocationResult(int code, MsiLocation location, String message) {
                // One fix answers the call; the loader is stopped and later results are dropped.
                if (answered) {
                    return;
                }
                answered = true;
                loader.stopLocation();
                if (code == 0 && location != null) {
                    apiContext.sendSuccess(new GetLocationResponse(location));
                } else {
                    apiContext.onError("location failed, code: " + code + ", " + message, null);
                }
            }
        }, getType(param));
    }

    @MsiApiMethod(name = "startLocationUpdate", request = LocationParam.class)
    public synchronized void startLocationUpdate(LocationParam param, ApiContext apiContext) {
        LocationLoader loader = createLoader(param, apiContext, LocationOptions.LaunchMode.instant_forground);
        if (loader == null) {
            return;
        }
        stopUpdate();
        updateLoader = loader;
        final EventDispatcher dispatcher = apiContext.getEventDispatcher();
        loader.startLocation(new UpdateCallback(loader, dispatcher), getType(param));
        apiContext.sendSuccess(null);
    }

    @MsiApiMethod(name = "stopLocationUpdate")
    public synchronized void stopLocationUpdate(ApiContext apiContext) {
        stopUpdate();
        apiContext.sendSuccess(null);
    }

    @MsiApiMethod(name = "onLocationChange", response = LocationChangeEvent.class, isCallback = true)
    public void onLocationChange() {

    }

    /**
     * The portal is no longer used: its location updates stop.
     */
    @Override
    public synchronized void onRelease() {
        stopUpdate();
    }

    private void stopUpdate() {
        if (updateLoader != null) {
            updateLoader.stopLocation();
            updateLoader = null;
        }
    }

    /**
     * A loader for the call, or null after failing the call: without location permission, or
     * when no creator is registered for the container.
     */
    private LocationLoader createLoader(LocationParam param, ApiContext apiContext, LocationOptions.LaunchMode launchMode) {
        String sceneToken = param != null && param._mt != null ? param._mt.sceneToken : "";
        if (!AuthUtils.isLocationAuthorized(apiContext.getContext(), sceneToken)) {
            apiContext.onError("auth denied before request location", null);
            return null;
        }
        MsiLocationLoaderCreator creator = getLoaderCreator(apiContext.getContainerInfo());
        if (creator == null) {
            apiContext.onError("location failed, no location loader creator", null);
            return null;
        }
        LocationOptions options = new LocationOptions();
        options.sceneId = sceneToken;
        options.launchMode = launchMode;
        return creator.createLocationLoader(apiContext.getActivity(), options);
    }

    /**
     * The mini-program container's creator for calls from an "msc" container, MSI's own for the
     * rest.
     */
    private static MsiLocationLoaderCreator getLoaderCreator(ContainerInfo containerInfo) {
        List<? extends MsiLocationLoaderCreator> creators = containerInfo != null && "msc".equals(containerInfo.env)
                ? ServiceLoader.loadInstances(MSCLocationLoaderCreator.class, "msc_location_loader_creator")
                : ServiceLoader.loadInstances(MsiLocationLoaderCreator.class, "msi_location_loader_creator");
        return creators.isEmpty() ? null : creators.get(0);
    }

    /**
     * The asked datum; "wgs84" when none is given.
     */
    private static String getType(LocationParam param) {
        return param == null || TextUtils.isEmpty(param.type) ? "wgs84" : param.type;
    }

    /**
     * Sends the fixes of one update session as events; once the session is stopped or replaced,
     * its late results are dropped.
     */
    private final class UpdateCallback implements LocationCallback {
        private final LocationLoader loader;
        private final EventDispatcher dispatcher;

        UpdateCallback(LocationLoader loader, EventDispatcher dispatcher) {
            this.loader = loader;
            this.dispatcher = dispatcher;
        }

        @Override
        public void onLocationResult(int code, MsiLocation location, String message) {
            synchronized (LocationApi.this) {
                if (updateLoader != loader || code != 0 || location == null || dispatcher == null) {
                    return;
                }
            }
            dispatcher.dispatchEvent(EVENT_LOCATION_CHANGE, new LocationChangeEvent(location));
        }
    }
}
