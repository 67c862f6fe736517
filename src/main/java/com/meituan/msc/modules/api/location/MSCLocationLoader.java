/*
 * Builds MSI location loaders for mini-program pages. The host's provider makes the real loader,
 * which is wrapped in HostLoader to fit MSI's loader interface. Each mock creator registered under
 * "mock_location_loader_creator" then wraps the result in turn, and the outermost loader is
 * returned.
 */
package com.meituan.msc.modules.api.location;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meituan.msc.extern.ILocationLoaderProvider;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.devtools.automator.IMockLocationLoaderCreator;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.core.LocationOptions;
import com.sankuai.meituan.serviceloader.ServiceLoader;

/**
 * Makes the location loaders of mini-program pages from the host's loader
 * (MSCEnvHelper's ILocationLoaderProvider); the automator's mock creator, when registered, wraps
 * them so that automated tests can replace the fixes.
 */
public class MSCLocationLoader implements MSCLocationLoaderCreator {

    @NonNull
    @Override
    public com.meituan.msi.location.LocationLoader createLocationLoader(@NonNull Activity activity, @NonNull LocationOptions options) {
        // With no provider, HostLoader wraps null and every start fails.
        ILocationLoaderProvider provider = MSCEnvHelper.getILocationLoaderProvider();
        com.meituan.msi.location.LocationLoader loader =
                new HostLoader(provider != null ? provider.createLocationLoader(activity, options) : null);
        // Creators wrap in the order ServiceLoader returns them, each around the loader made so
        // far; with none, the HostLoader itself is returned.
        for (IMockLocationLoaderCreator mockCreator : ServiceLoader.loadInstances(IMockLocationLoaderCreator.class, "mock_location_loader_creator")) {
            loader = mockCreator.create(loader, options);
        }
        return loader;
    }

    /**
     * The host's loader as MSI's location APIs run it; without one, every start fails.
     */
    private static final class HostLoader implements com.meituan.msi.location.LocationLoader {
        /**
         * Null when the host gave no loader.
         */
        private final LocationLoader hostLoader;

        HostLoader(LocationLoader hostLoader) {
            this.hostLoader = hostLoader;
        }

        @Override
        public void startLocation(final com.meituan.msi.location.LocationCallback callback, String extra) {
            if (hostLoader == null) {
                // Fails at once with code -1 without calling any host loader.
                callback.onLocationResult(-1, null, "location failed, locationLoader is null");
                return;
            }
            // Adapts the container's callback to MSI's, passing code, location and message on
            // unchanged; MSI's extra is passed as the coordinate type.
            hostLoader.startLocation(new LocationCallback() {
                @Override
                public void onLocationResult(int code, MsiLocation location, String msg) {
                    callback.onLocationResult(code, location, msg);
                }
            }, extra);
        }

        @Override
        public void stopLocation() {
            // Stopping without a host loader does nothing.
            if (hostLoader != null) {
                hostLoader.stopLocation();
            }
        }
    }
}
