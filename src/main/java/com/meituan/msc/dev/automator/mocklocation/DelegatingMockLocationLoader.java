/*
 * A LocationLoader that forwards start and stop to a wrapped loader and, while the automator's
 * mock is active, rewrites each delivered location before the caller's callback sees it. Stopping
 * also rewinds the mock sequence, so a new start replays it from its first entry.
 */
package com.meituan.msc.dev.automator.mocklocation;

import android.support.annotation.NonNull;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationLoader;

public class DelegatingMockLocationLoader extends BaseMockLocationLoader implements LocationLoader {
    @NonNull
    private final LocationLoader delegate;

    public DelegatingMockLocationLoader(@NonNull LocationLoader delegate, @NonNull LocationOptions locationOptions) {
        super(locationOptions);
        this.delegate = delegate;
    }


    @Override
    public void startLocation(final LocationCallback callback, String extra) {
        delegate.startLocation(new LocationCallback() {
            @Override
            public void onLocationResult(int code, MsiLocation location, String message) {
                // The check runs for each result, so turning the mock on or off takes effect on
                // the next fix without a restart; the result code and message pass through
                // unchanged.
                if (isMockEnabled()) {
                    onLocation(location);
                }
                callback.onLocationResult(code, location, message);
            }
        }, extra);
    }

    @Override
    public void stopLocation() {
        delegate.stopLocation();
        resetSequence();
    }
}
