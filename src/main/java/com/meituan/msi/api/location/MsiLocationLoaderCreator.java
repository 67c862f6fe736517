/*
 * Lets a host supply the LocationLoader built for a given activity and location options, never
 * returning null.
 */
package com.meituan.msi.api.location;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.location.LocationLoader;

public interface MsiLocationLoaderCreator {
    @NonNull
    LocationLoader createLocationLoader(@NonNull Activity activity, @NonNull LocationOptions options);
}
