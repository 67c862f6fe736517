/*
 * Creates support Loaders for a chosen load strategy: loaders of MtLocation, and loaders of plain
 * Location, which can also take a LoadConfig.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

public interface LocationLoaderFactory {

    enum LoadStrategy {
        normal, instant, newest, refresh, timer, useCache
    }

    Loader<MtLocation> createMtLocationLoader(Context context, LoadStrategy strategy);

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy);

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy, LoadConfig config);
}
