/*
 * Wraps a map implementation that is loaded by class name at construction and added as the only
 * child filling this frame. The host's lifecycle calls, the zoom mode and the detach flag are
 * forwarded straight to that implementation. The first getMap call that gets a non-null API wraps
 * it once and keeps the wrapper for later calls. Each layout request also posts a measure and
 * layout pass at the current bounds.
 */
package com.sankuai.meituan.mapsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.core.interfaces.MapApi;
import com.sankuai.meituan.mapsdk.core.interfaces.MapDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MapView extends FrameLayout {
    /**
     * Wrapper kept after the first non-null result of getMap; stays null until then.
     */
    private Map cachedMap;

    /**
     * Created once in initMapView; every forwarding method dereferences it without a null check.
     */
    private MapDelegate mapViewImpl;

    public MapView(Context context) {
        super(context);
        this.initMapView(context, null, null, 0);
    }

    public MapView(Context context, MapViewOptions mapOptions) {
        super(context);
        this.initMapView(context, mapOptions, null, 0);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initMapView(context, null, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initMapView(context, null, attrs, defStyleAttr);
    }

    private void initMapView(Context context, MapViewOptions mapOptions, AttributeSet attrs, int defStyleAttr) {
        // The guard keeps a second implementation view from being created and added if this runs
        // again.
        if (null == this.mapViewImpl) {
            // The map implementation lives in the core module and is created reflectively.
            try {
                Class<?> impl = Class.forName("com.sankuai.meituan.mapsdk.core.MapViewImpl");
                Constructor<?> cons = impl.getDeclaredConstructor(Context.class, MapViewOptions.class, AttributeSet.class, int.class);
                cons.setAccessible(true);
                this.mapViewImpl = (MapDelegate) cons.newInstance(context, mapOptions, attrs, defStyleAttr);
            } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
                // Reflection wraps exceptions thrown inside the implementation's constructor in
                // InvocationTargetException; unwrapping rethrows the real cause, and the null
                // check falls back to the reflective exception when no target exception is set.
                Throwable evt = e;
                if (evt instanceof InvocationTargetException) {
                    evt = ((InvocationTargetException) evt).getTargetException();
                }
                throw new RuntimeException(evt == null ? e : evt);
            }

            ViewGroup.LayoutParams layoutParams;
            // With XML attributes the child takes layout params parsed from those same attributes;
            // otherwise it fills this frame in both directions.
            if (attrs != null) {
                layoutParams = generateLayoutParams(attrs);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            this.addView((View) this.mapViewImpl, layoutParams);
        }
    }

    public Map getMap() {
        if (cachedMap != null) {
            return cachedMap;
        }
        // When the implementation returns null, nothing is cached and null is returned, so a later
        // call tries again.
        MapApi api = this.mapViewImpl.getMap();
        if (api != null) {
            this.cachedMap = new Map(api);
        }
        return cachedMap;
    }

    public void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow) {
        this.mapViewImpl.setDidOnDetachedFromWindow(didOnDetachedFromWindow);
    }

    public void onCreate(Bundle savedInstanceState) {
        this.mapViewImpl.onCreate(savedInstanceState);
    }

    public void onStart() {
        this.mapViewImpl.onStart();
    }

    public void onResume() {
        this.mapViewImpl.onResume();
    }

    public void onPause() {
        this.mapViewImpl.onPause();
    }

    public void onStop() {
        this.mapViewImpl.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        this.mapViewImpl.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        // The implementation receives onStop immediately before onDestroy, even if onStop was
        // already forwarded earlier.
        this.mapViewImpl.onStop();
        this.mapViewImpl.onDestroy();
    }

    public void onLowMemory() {
        this.mapViewImpl.onLowMemory();
    }

    public void setZoomMode(ZoomMode zoomMode) {
        this.mapViewImpl.setZoomMode(zoomMode);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Force a measure and layout pass with the current bounds once the request has been posted.
        this.post(new Runnable() {
            @Override
            public void run() {
                MapView.this.measure(MeasureSpec.makeMeasureSpec(MapView.this.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MapView.this.getHeight(),
                        MeasureSpec.EXACTLY));
                MapView.this.layout(MapView.this.getLeft(), MapView.this.getTop(), MapView.this.getRight(), MapView.this.getBottom());
            }
        });
    }

    public enum ZoomMode {
        MEITUAN,
        TENCENT,
        AMAP
    }
}
