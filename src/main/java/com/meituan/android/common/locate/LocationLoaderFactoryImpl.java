package com.meituan.android.common.locate;

import android.content.Context;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.MtLocationLoader;

public class LocationLoaderFactoryImpl implements LocationLoaderFactory {

    private final MasterLocator masterLocator;

    public LocationLoaderFactoryImpl(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    @Override
    public Loader<MtLocation> createMtLocationLoader(Context context, LoadStrategy strategy) {
        return new MtLocationLoader(context, masterLocator, strategy);
    }
}
