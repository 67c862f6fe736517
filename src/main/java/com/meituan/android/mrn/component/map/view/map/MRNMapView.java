/*
 * Wraps the map SDK view for React Native, building its options from the given version and extra
 * provider. The constructor records the creation time and creates a stats object, which it shares
 * with a delegate along with the tag, context and initial state. The first layout pass reports the
 * elapsed load time through the stats reporter. Each layout request is followed by a posted
 * measure and layout at the view's current size.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.utils.MapOptionsFactory;
import com.meituan.android.mrn.component.map.utils.MapStatsFactory;
import com.meituan.android.mrn.component.map.utils.MapStatsReporter;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MRNMapView extends MapView implements MapViewProvider {

    private int mapType;

    private long createTime;

    private MRNMapViewDelegate<MRNMapView> delegate;

    private boolean reported = false;

    private MapStatsFactory.MapLoadStats component;

    public MRNMapView(
            @NonNull ThemedReactContext reactContext,
            int mapType,
            MRNMapExtraProvider extraProvider,
            long createTime,
            String version,
            String url,
            MapViewState state,
            String tag) {
        super(reactContext, mapType, Platform.MRN, MapOptionsFactory.create(version, extraProvider),
                url);
        this.mapType = mapType;
        this.createTime = createTime;
        this.component = MapStatsFactory.create(reactContext);
        this.delegate = new MRNMapViewDelegate<>(tag, this, reactContext, extraProvider, component, createTime, false, state);
    }

    public MRNMapView(@NonNull ThemedReactContext reactContext, int mapType, MapProvider provider, long createTime,
            String version, MapState state, String tag) {
        // Passes a null url and converts the MapState into a MapViewState before calling the main
        // constructor.
        this(reactContext, mapType, provider, createTime, version, null, MRNMapViewDelegate.toViewState(state), tag);
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public MRNMapViewDelegate getMapViewDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // report the load time once, on the first layout pass
        if (!reported) {
            // createTime must come from SystemClock.elapsedRealtime for this difference to mean
            // anything. For example, a view created at 1000 ms and first laid out at 1250 ms
            // reports 250.
            MapStatsReporter.report(mapType, component, SystemClock.elapsedRealtime() - createTime, false , delegate.getState());
            reported = true;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted task measures the view with EXACTLY specs from its current width and height
        // and lays it out at its existing bounds. This keeps the size unchanged while running a
        // full measure and layout pass after the current one.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            };
        });
    }

}
