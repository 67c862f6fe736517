/*
 * Creates loaders that all share one master locator. Each Location loader gets a strategy object
 * built from the strategy enum, and the LoadConfig is applied to that object before the loader is
 * made.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.BaseLocationStrategy;
import com.meituan.android.common.locate.loader.LocationLoader;
import com.meituan.android.common.locate.loader.LocationStrategy;
import com.meituan.android.common.locate.loader.MtLocationLoader;

public class LocationLoaderFactoryImpl implements LocationLoaderFactory {

    /**
     * The same master locator is handed to every loader this factory creates.
     */
    private final MasterLocator masterLocator;

    public LocationLoaderFactoryImpl(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    @Override
    public Loader<MtLocation> createMtLocationLoader(Context context, LoadStrategy strategy) {
        // An MtLocation loader takes the enum itself and no LoadConfig.
        return new MtLocationLoader(context, masterLocator, strategy);
    }

    @Override
    public Loader<Location> createLocationLoader(Context context, LoadStrategy strategy) {
        // With a null config, applyConfig returns at once, so the strategy keeps its default GPS
        // values.
        return createLocationLoader(context, strategy, null);
    }

    /**
     * The config's GPS interval and distance take the place of the strategy's.
     */
    @Override
    public Loader<Location> createLocationLoader(Context context, LoadStrategy strategy, LoadConfig config) {
        // The config is applied only when the strategy object is a BaseLocationStrategy; any other
        // strategy type ignores it.
        LocationStrategy adopter = MtLocationLoader.strategyOf(strategy);
        if (adopter instanceof BaseLocationStrategy) {
            ((BaseLocationStrategy) adopter).applyConfig(config);
        }
        return new LocationLoader(context, masterLocator, adopter);
    }
}
