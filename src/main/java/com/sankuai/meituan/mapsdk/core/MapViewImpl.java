/*
 * A FrameLayout that hosts the native render map and drives it from the host's lifecycle calls.
 * initView builds the NativeMap with an on-disk cache path and this view's zoom converter, then a
 * MapImpl wrapped around this view. onCreate inflates the layout, applies options, restores any
 * saved MapMemo and then builds a TextureView or GL surface renderer. onResume and onPause pause
 * rendering, and onDestroy or detaching from the window tears everything down once. The native
 * side calls back through MapObserver to fan camera changes out to listeners and to request
 * frames.
 */
package com.sankuai.meituan.mapsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.meituan.mtmap.rendersdk.MapObserver;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.sankuai.meituan.mapsdk.api.MapInitializer;
import com.sankuai.meituan.mapsdk.api.MapView;
import com.sankuai.meituan.mapsdk.api.MapViewOptions;
import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoader;
import com.sankuai.meituan.mapsdk.core.egl.MTGLSurfaceView;
import com.sankuai.meituan.mapsdk.core.egl.MapRender;
import com.sankuai.meituan.mapsdk.core.egl.SurfaceMapRender;
import com.sankuai.meituan.mapsdk.core.egl.TextureMapRender;
import com.sankuai.meituan.mapsdk.core.interfaces.CameraChangeListener;
import com.sankuai.meituan.mapsdk.core.interfaces.MapApi;
import com.sankuai.meituan.mapsdk.core.interfaces.MapDelegate;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.mapsdk.core.utils.SafeBlockingQueue;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapResources;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

class MapViewImpl extends FrameLayout implements MapObserver, MapDelegate {
    /**
     * Added to the render zoom in TENCENT mode and subtracted on the way back, so render zoom 10
     * reads as about 10.99993.
     */
    private static final double TENCENT_RATIO = 0.9999325295624536;
    /**
     * The AMAP offset, used the same way: render zoom 10 reads as about 11.58496.
     */
    private static final double AMAP_RATIO = 1.5849625007211563;
    private final static String MAP_FPS = "map_fps";
    private static final String KEY_DETACHED_FROM_WINDOW = "DETACHED_FROM_WINDOW";
    private final static String RECORD_INIT_MAP_BEGIN = "record_init_map_begin";
    private final static String RECORD_INIT_MAP_END = "record_init_map_end";
    private final static String RECODE_RENDER_MAP_END = "recode_render_map_end";

    static {
        // Runs once, when the class is initialized, so LibraryLoader.load always happens before
        // any constructor creates a NativeMap.
        LibraryLoader.load();
    }

    /**
     * Copy-on-write lets listeners be added or removed while onMapChange is iterating; each loop
     * walks a snapshot.
     */
    private final CopyOnWriteArrayList<CameraChangeListener> onMapChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Ensures the loading duration is logged only for the first matching map event.
     */
    private boolean isLoaded = false;
    private long mtmapsdkInit;
    private long mtmapsdkLoaded;
    private Context context;
    private MapRender mapRender;
    private NativeMap nativeMap;
    private MapImpl map;
    private MapViewOptions mapViewOptions;
    private MapMemo mapMemo;
    private BlockingQueue<String> blockingQueue;
    /**
     * Both flags are volatile so a change made on one thread is visible to others; neither is ever
     * reset to false.
     */
    private volatile boolean mapViewSizeReady = false;
    private volatile boolean destroyed = false;
    private View placeHolderView;

    MapViewImpl(Context context, MapViewOptions options, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, options, attrs);
    }

    private void initView(Context context, MapViewOptions options, AttributeSet attrs) {
        this.context = context;
        setClipChildren(false);
        setBackgroundColor(Color.parseColor("#faf9f8"));
        MapInitializer.initMapSDK(context);

        // Only the parent directories are created here; the database file itself is left for
        // NativeMap to create at this path.
        final File cacheDatabaseFile = CIPStorageCenter.requestFilePath(context, "MDMap", "md_map.db", StorageScope.DEFAULT);
        if (!cacheDatabaseFile.exists()) {
            cacheDatabaseFile.getParentFile().mkdirs();
        }
        // iZoomUtil, zoomMode and didOnDetachedFromWindow are field initializers, which run before
        // the constructor body, so iZoomUtil is already non-null when it is passed here.
        this.nativeMap = new NativeMap(getResources().getDisplayMetrics().density, getContext(), cacheDatabaseFile.getAbsolutePath(), this, iZoomUtil);
        if (options != null) {
            this.mapViewOptions = options;
        } else {
            // Without explicit options, the options are read from the XML attributes.
            this.mapViewOptions = MapViewOptions.createFromAttributes(context, attrs);
        }
        this.map = new MapImpl(this);
        this.mtmapsdkInit = System.currentTimeMillis();
        MapLog.recordEvent("mtmapsdk_init", null);
    }

    private void initialiseDrawingSurface() {
        View view;
        if (mapViewOptions.isTextureView()) {
            TextureView textureView = new TextureView(getContext());
            view = textureView;
            mapRender = new TextureMapRender(this, getContext(), textureView);
            // Inserted at index 0, so the surface sits below the children inflated in onCreate,
            // and only when the renderer reports it is ready.
            if (mapRender.isRenderReady()) {
                addView(view, 0);
            }
        } else {
            MTGLSurfaceView glSurfaceView = new MTGLSurfaceView(getContext());
            view = glSurfaceView;
            mapRender = new SurfaceMapRender(this, glSurfaceView);
            if (mapRender.isRenderReady()) {
                addView(view, 0);
            }
        }

        // Without a ready renderer, a plain placeholder View takes index 0 instead; onSizeChanged
        // keeps it at the view's size.
        if (mapRender != null && !mapRender.isRenderReady()) {
            //mapRender 未就绪时先添加占位 View
            placeHolderView = new View(getContext());
            addView(placeHolderView, 0);
        }


    }

    private void initialiseMap() {
        setClickable(true);
        setLongClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestDisallowInterceptTouchEvent(true);
        // Options go in first, so any saved memo is applied after them.
        initialize(mapViewOptions);
        if (mapMemo != null) {
            restoreInstanceState(mapMemo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inflate view
        LayoutInflater.from(getContext()).inflate(MapResources.layout.mtmapsdk_mapview_internal, this);
        // With no saved state, mapMemo stays null and didOnDetachedFromWindow keeps its default of
        // true.
        if (savedInstanceState != null) {
            mapMemo = savedInstanceState.getParcelable("mtmapsdk_map_memo");
            didOnDetachedFromWindow = savedInstanceState.getBoolean(KEY_DETACHED_FROM_WINDOW, true);
        }
        // Runs before initialiseDrawingSurface, so mapRender is still null during options and memo
        // restore.
        initialiseMap();

        initialiseDrawingSurface();
        setWillNotDraw(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fills the mapMemo field, creating it first if it is null, before it is put into the
        // Bundle.
        saveInstanceState(mapMemo);
        outState.putParcelable("mtmapsdk_map_memo", mapMemo);
        outState.putBoolean(KEY_DETACHED_FROM_WINDOW, didOnDetachedFromWindow);
    }

    @Override
    public void onStart() {
        // map becomes null after teardown, so these calls do nothing on a destroyed view.
        if (map != null) {
            map.start();
        }
    }

    @Override
    public void onResume() {
        if (mapRender != null) {
            mapRender.resume();
        }
        if (nativeMap != null) {
            nativeMap.setPause(false);
        }
    }

    @Override
    public void onPause() {
        if (mapRender != null) {
            mapRender.pause();
        }
        if (nativeMap != null) {
            nativeMap.setPause(true);
        }
    }

    @Override
    public void onStop() {
        if (map != null) {
            map.stop();
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When the host has cleared the flag, the map survives detaching and is torn down only by
        // onDestroy.
        if (didOnDetachedFromWindow) {
            realDestroyMap();
        }
    }

    @Override
    public void onDestroy() {
        realDestroyMap();
    }

    private void realDestroyMap() {
        // Makes teardown run only once, even when both detach and onDestroy reach it.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // The renderer is destroyed first, then MapImpl, then the native map; MapImpl is destroyed
        // only when nativeMap is still set.
        if (mapRender != null) {
            mapRender.destroy();
        }
        if (nativeMap != null) {
            if (map != null) {
                map.destroy();
                map = null;
            }
            nativeMap.destroy();
            nativeMap = null;
        }
        long current = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        // Lifetime is measured from initView's timestamp to teardown.
        map.put("duration", current - mtmapsdkInit);
        MapLog.recordEvent("mtmapsdk_lifecycle_duration", map);
    }

    public IZoomUtil getZoomUtil() {
        return iZoomUtil;
    }

    void addOnMapChange(CameraChangeListener listener) {
        onMapChangedListeners.add(listener);
    }

    void removeOnMapChange(CameraChangeListener listener) {
        if (listener != null) {
            onMapChangedListeners.remove(listener);
        }
    }

    @Override
    public void onMapChange(int event) {
        // On the first event with code 7, the time since initView is logged as the loading
        // duration, and isLoaded stops later ones from logging.
        if (event == 7 && !isLoaded) {
            mtmapsdkLoaded = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("duration", mtmapsdkLoaded - mtmapsdkInit);
            MapLog.recordEvent("mtmapsdk_loading_duration", map);
            isLoaded = true;
        }
        CameraPosition cameraPosition = CameraPosition.getFromRender(nativeMap.getCameraPosition());
        // When the render side gives back no usable camera, no listener is told about the event.
        if (cameraPosition == null) {
            return;
        }
        for (CameraChangeListener cameraChangeListener : onMapChangedListeners) {
            cameraChangeListener.onMapChanged(event, cameraPosition);
        }
    }

    @Override
    public void onMapSyncGeojsonSource() {
        map.getLayerFactory().refresh();
    }

    public void initialize(MapViewOptions mapViewtOptions) {
        map.applyOptions(mapViewtOptions);
    }

    /**
     * Called by the native map to request a frame; ignored after teardown.
     */
    @Override
    public void onUpdate() {
        if (destroyed) {
            return;
        }
        long current = System.currentTimeMillis();
        // Logs the time since the previous render request, with mLastRequest shared with
        // onInvalidate.
        MapLog.verbose("request render interval: " + (current - mLastRequest));
        mLastRequest = current;
        if (mapRender != null) {
            mapRender.requestRender();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero-sized layouts are ignored, so the native map is never resized to 0; the first
        // positive size also marks the view size as ready.
        if (w > 0 && h > 0) {
            mapViewSizeReady = true;
            if (nativeMap != null) {
                nativeMap.resizeView(w, h);
            }

            if (map != null) {
                map.onResize();
            }
            // While the renderer is not ready, the placeholder is resized to match, e.g. a
            // 1080x1920 layout gives it width 1080 and height 1920.
            if (mapRender != null && !mapRender.isRenderReady() && placeHolderView != null) {
                FrameLayout.LayoutParams params = (LayoutParams) placeHolderView.getLayoutParams();
                params.width = w;
                params.height = h;
                placeHolderView.setLayoutParams(params);
            }
        }
    }

    public void restoreInstanceState(MapMemo memo) {
        try {
            // Any exception is swallowed, leaving the map as the options set it.
            map.restoreMemo(memo);
        } catch (Exception ex) {
        }
    }

    public void saveInstanceState(MapMemo memo) {
        try {
            // The argument is checked for null, but a newly created memo is assigned to the field,
            // and the map state is then written into the field; failures are swallowed.
            if (memo == null) {
                mapMemo = new MapMemo();
            }
            map.saveMemo(mapMemo);
        } catch (Exception ex) {
        }
    }

    /**
     * 手机配置发生变化的时候
     *
     * @param newConfig Configuration
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private long postStartTime = 0L;
    /**
     * Time of the last render request, used only for the interval log.
     */
    private long mLastRequest = 0L;

    public void getScreenShot() {
        if (mapRender == null) {
            return;
        }
        // After asking for a screenshot, a frame is requested through onInvalidate, which does
        // nothing once the view is destroyed.
        mapRender.takeScreenShot();
        onInvalidate();
    }

    protected void onInvalidate() {
        if (destroyed) {
            return;
        }
        long current = System.currentTimeMillis();
        MapLog.verbose("request render interval: " + (current - mLastRequest));
        mLastRequest = current;
        if (mapRender != null) {
            mapRender.requestRender();
        }
    }

    public MapRender getMapRender() {
        return mapRender;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isMapViewSizeReady() {
        return mapViewSizeReady;
    }

    public void putToBlockingQueue(String action) {
        try {
            // Null or empty actions become "empty_value"; LinkedBlockingQueue.put does not accept
            // null. If the thread is interrupted, the trace is printed and the action is dropped.
            if (action == null || action.isEmpty()) {
                action = "empty_value";
            }
            getBlockingQueue().put(action);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (destroyed) {
                return false;
            }
            // Touches go to the gesture controller; an IllegalArgumentException from it is treated
            // as an unhandled event.
            return map.getGestureController().handleGestureEvent(event);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    public BlockingQueue<String> getBlockingQueue() {
        // Created lazily on first use.
        if (blockingQueue == null) {
            blockingQueue = new LinkedBlockingQueue<>();
        }
        return blockingQueue;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    @Override
    public MapApi getMap() {
        return map;
    }

    public MapImpl getMapImpl() {
        return map;
    }

    @Override
    public void postGLThread(Runnable runnable) {
        // Both GL posting helpers need onCreate to have run, because mapRender is created there.
        getMapRender().queueEvent(runnable);
    }

    public void postMyGLThread(Runnable runnable) {
        getMapRender().postEvent(runnable);
    }

    @Override
    public boolean postToMainThread(SafeBlockingQueue<String> queue, Runnable runnable) {
        boolean result = false;
        // Off the main thread, the runnable is posted and the result is post's return value. With
        // a queue, the caller then blocks until the queue yields an element. That wait is skipped
        // when the thread was already interrupted, and Thread.interrupted also clears that flag.
        // On the main thread the runnable simply runs inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            result = post(runnable);
            if (queue != null && !Thread.interrupted()) {
                try {
                    queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            runnable.run();
            result = true;
        }
        return result;
    }

    @Override
    public NativeMap getNativeMap() {
        return nativeMap;
    }

    @Override
    public void sendMessage(Message message) {
        map.getHandler().sendMessage(message);
    }

    /**
     * Defaults to true, so detaching from the window destroys the map unless the host clears it or
     * saved state says otherwise.
     */
    private boolean didOnDetachedFromWindow = true;

    @Override
    public void setDidOnDetachedFromWindow(boolean did) {
        didOnDetachedFromWindow = did;
    }

    private MapView.ZoomMode zoomMode = MapView.ZoomMode.MEITUAN;

    @Override
    public void setZoomMode(MapView.ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
        float maxZoom, minZoom;
        // TENCENT and AMAP limit zoom to 3 through 20, while MEITUAN and any other mode use 2
        // through 19. map must still be set, which is true only before teardown.
        switch (zoomMode) {
            case TENCENT:
            case AMAP:
                maxZoom = 20;
                minZoom = 3;
                break;
            default:
            case MEITUAN:
                maxZoom = 19;
                minZoom = 2;
                break;
        }
        map.setMaxZoom(maxZoom);
        map.setMinZoom(minZoom);
    }

    /**
     * Passed to NativeMap in initView. fromRenderZoom adds the mode's offset and toRenderZoom
     * subtracts it, so the two undo each other, and MEITUAN is left unchanged. For example, in
     * AMAP mode render zoom 15 reads as 16.58496, and toRenderZoom(16.58496) gives back 15.
     */
    private IZoomUtil iZoomUtil = new IZoomUtil() {

        @Override
        public double fromRenderZoom(double originZoom) {
            switch (zoomMode) {
                case TENCENT:
                    originZoom += TENCENT_RATIO;
                    break;
                case AMAP:
                    originZoom += AMAP_RATIO;
                    break;
            }
            return originZoom;
        }

        @Override
        public double toRenderZoom(double originZoom) {
            switch (zoomMode) {
                case TENCENT:
                    originZoom -= TENCENT_RATIO;
                    break;
                case AMAP:
                    originZoom -= AMAP_RATIO;
                    break;
            }
            return originZoom;
        }
    };

}
