/*
 * A map view drawn on a texture, built for React Native, that reports map load timing once, at its
 * first layout, and forces its own measure and layout whenever a layout is requested. The
 * constructor builds map options from the bundle name and provider. It creates one load-metrics
 * object and passes it, along with the start timestamp and map state, to a MapDelegate that drives
 * the map.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.os.SystemClock;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.utils.MapOptionsFactory;
import com.meituan.android.mrn.component.map.utils.MapStatsFactory;
import com.meituan.android.mrn.component.map.utils.MapStatsReporter;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MRNTextureMapView extends TextureMapView implements MapViewHost {

    private int mapType;
    private MapDelegate<MRNTextureMapView> delegate;

    //was already reported when onLayout invoke
    private boolean layoutReported = false;
    /**
     * Subtracted from SystemClock.elapsedRealtime() in onLayout, so the caller's timestamp must
     * come from that same clock.
     */
    private long startTime;
    private MapStatsFactory.MapLoadStats mapMetrics;

    public MRNTextureMapView(ThemedReactContext reactContext, int type, MapProvider provider, long timestamp, String loadBundle, MapState mapState, String delegateKey) {
        super(reactContext, type, Platform.MRN,
                MapOptionsFactory.create(loadBundle, provider));
        this.mapType = type;
        startTime = timestamp;
        mapMetrics = MapStatsFactory.create(reactContext);
        // The delegate gets the same mapMetrics and startTime that onLayout reports with, so both
        // record against one load.
        delegate = new MapDelegate<>(delegateKey, this, reactContext, provider, mapMetrics, startTime, true, mapState);
    }

    public MRNTextureMapView(ThemedReactContext reactContext, int type, MRNMapExtraProvider provider, long timestamp,
                             String loadBundle, String url, MapViewState state, String delegateKey) {
        // Turns the extra provider and view state into the MapProvider and MapState the main
        // constructor expects, then delegates to it.
        this(reactContext, type, MapDelegate.toMapProvider(provider), timestamp, loadBundle, MapDelegate.toMapState(state), delegateKey);
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public MapDelegate getMapViewDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag makes this run on the first layout only: with startTime 1000 and a first layout
        // at 1350, 350 ms is reported and later layouts skip it.
        if (!layoutReported) {//第一次布局完成
            MapStatsReporter.report(mapType, mapMetrics, SystemClock.elapsedRealtime() - startTime, true,
                    delegate.getMapInfo());
            layoutReported = true;
        }
        // The report is sent before the superclass lays out, so the time measured excludes this
        // pass.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers the work until after the current call returns. It then measures with
        // EXACTLY at the current width and height and lays out at the current bounds, so the
        // requested layout is applied even if no parent pass reaches this view.
        post(new Runnable() {//保证view post view measure and layout
            @Override
            public void run() {
                measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
