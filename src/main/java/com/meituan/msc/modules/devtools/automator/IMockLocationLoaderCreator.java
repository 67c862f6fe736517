package com.meituan.msc.modules.devtools.automator;

import android.support.annotation.NonNull;

import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.location.LocationLoader;

/**
 * Wraps a location loader so that automated tests can replace its fixes; found through
 * ServiceLoader (key mock_location_loader_creator).
 */
public interface IMockLocationLoaderCreator {
    @NonNull
    LocationLoader create(@NonNull LocationLoader originLoader, @NonNull LocationOptions locationOptions);
}
