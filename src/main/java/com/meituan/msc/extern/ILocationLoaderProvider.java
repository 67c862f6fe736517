package com.meituan.msc.extern;

import android.app.Activity;

import com.meituan.msc.modules.api.location.LocationLoader;
import com.meituan.msi.core.LocationOptions;

/**
 * Creates the host's location loader for a page; may return null when the host has none.
 */
public interface ILocationLoaderProvider {

    LocationLoader createLocationLoader(Activity activity, LocationOptions options);
}
