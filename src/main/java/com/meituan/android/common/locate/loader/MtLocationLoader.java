package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;

/**
 * Loader of MtLocation fixes: listens to the master locator while started and delivers each fix
 * on the main thread with status 0.
 */
public class MtLocationLoader extends Loader<MtLocation> implements LocationInfo.LocationInfoListener {

    private final MasterLocator masterLocator;
    private final LocationLoaderFactory.LoadStrategy strategy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MtLocationLoader(Context context, MasterLocator masterLocator, LocationLoaderFactory.LoadStrategy strategy) {
        super(context);
        this.masterLocator = masterLocator;
        this.strategy = strategy;
    }

    @Override
    protected void onStartLoading() {
        masterLocator.addListener(this, false, true);
        masterLocator.forceRequest();
    }

    @Override
    protected void onStopLoading() {
        masterLocator.removeListener(this);
    }

    @Override
    public boolean onLocationGot(LocationInfo locationInfo) {
        if (locationInfo == null || locationInfo.location == null) {
            return false;
        }
        final MtLocation location = new MtLocation(locationInfo.location, 0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStarted()) {
                    deliverResult(location);
                }
            }
        });
        return true;
    }
}
