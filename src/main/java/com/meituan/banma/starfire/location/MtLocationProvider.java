/*
 * Runs a single location request through a Loader built from MtLocationFactory and forwards the
 * result to the listener as an MtLocationInfo. startLocating lazily creates the factory, loader
 * and completion listener, registers under an increasing request code and starts loading. The
 * first non-null result unregisters, stops and drops the loader, so the next start builds a new
 * one.
 */
package com.meituan.banma.starfire.location;

import android.content.Context;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.starfire.MainApplication;

public class MtLocationProvider implements LocationProvider {

    private LocationListener listener;
    /**
     * Request codes start at 1 and grow by one per start. They wrap back to 1 before
     * Integer.MAX_VALUE - 1 is used, so the start after the one that registered with
     * Integer.MAX_VALUE - 2 uses 1 again.
     */
    private int requestCode = 1;
    private Loader<MtLocation> loader;
    private LocationLoaderFactory factory;
    private Loader.OnLoadCompleteListener<MtLocation> loadCompleteListener;

    MtLocationProvider(Context context) {
        factory = MtLocationFactory.getInstance().createFactory();
    }

    @Override
    public int startLocating() {
        // The factory can be null after a failed setup or after release or reset, so it is
        // requested again here before a loader is built.
        if (factory == null) {
            factory = MtLocationFactory.getInstance().createFactory();
        }
        if (loader == null) {
            loader = factory.createMtLocationLoader(MainApplication.getInstance(),
                    LocationLoaderFactory.LoadStrategy.normal);
        }
        if (loadCompleteListener == null) {
            loadCompleteListener = new LoadCompleteListener();
        }
        if (requestCode == Integer.MAX_VALUE - 1) {
            requestCode = 1;
        }
        if (loader.isStarted()) {
            // 检测当前有没监听，防止出现运行时异常
            loader.unregisterListener(loadCompleteListener);
        }
        // Registration or start failures are only logged, and the method returns 0 either way.
        try {
            loader.registerListener(requestCode++, loadCompleteListener);
            loader.startLoading();
        } catch (Exception e) {
            Logger.error("MTLocationProxyImpl", "start meituan once location error,msg" + e.getMessage());
        }

        return 0;
    }

    @Override
    public void release() {
        // release stops and drops a started loader along with the factory; reset only drops the factory.
        if (loader != null) {
            if (loader.isStarted()) {
                loader.unregisterListener(loadCompleteListener);
                loader.stopLoading();
            }
            loader = null;
            loadCompleteListener = null;
        }
        if (factory != null) {
            factory = null;
        }
    }

    @Override
    public void reset() {
        factory = null;
    }

    @Override
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    private class LoadCompleteListener implements Loader.OnLoadCompleteListener<MtLocation> {

        @Override
        public void onLoadComplete(final Loader<MtLocation> loader, final MtLocation location) {
            handleLocation(loader, location);
        }

        public void handleLocation(final Loader<MtLocation> loader, final MtLocation location) {
            if (location == null) {
                Logger.error("MTLocationProxyImpl", "美团单次定位返回的定位信息location为null");
                return;
            }

            if (listener != null) {
                LocationInfo info = new MtLocationInfo(location);
                listener.onLocationChanged(info);
            }
            // Tearing the loader down after each result makes every start a one-shot request; a
            // null location returns earlier and leaves the loader registered and running.
            if (MtLocationProvider.this.loader != null) {
                MtLocationProvider.this.loader.unregisterListener(this);
                MtLocationProvider.this.loader.stopLoading();
            }
            loadCompleteListener = null;
            MtLocationProvider.this.loader = null;
        }
    }
}
