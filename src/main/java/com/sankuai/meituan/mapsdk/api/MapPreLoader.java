/*
 * Builds a map engine, sets its size, camera and style, then drives update and render from a
 * Handler loop to preload map data. Both constructors share initMap and startPreloading and differ
 * only in how the style is chosen. The loop stops when the engine reports event 2 through
 * onMapChange, or once a message arrives more than 5 seconds after the handler was created.
 * Stopping destroys the engine.
 */
package com.sankuai.meituan.mapsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.meituan.mtmap.rendersdk.MapObserver;
import com.sankuai.meituan.mapsdk.core.MapCommandFactory;
import com.sankuai.meituan.mapsdk.core.MapStyleConfig;
import com.sankuai.meituan.mapsdk.core.render.MapEngine;
import com.sankuai.meituan.mapsdk.core.util.ProviderZoomUtil;
import com.sankuai.meituan.mapsdk.mapcore.util.MapLog;
import com.sankuai.meituan.mapsdk.mapcore.util.UrlHasher;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapEventListener;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MapPreLoader implements MapObserver {

    private PreloadHandler handler;
    private MapEngine mapCore;

    public MapPreLoader(@NonNull Context context, int width, int height, String mapStyleId,
                        int mapType, CameraUpdate update,
                        MapEventListener eventListener, Platform platform) {
        initMap(context, width, height, mapStyleId, update, eventListener, platform);
        String url = MapStyleConfig.StyleUrls.DEFAULT_STYLE;
        // mapType 3 and 2 pick their own style URLs; any other value keeps the default style.
        if (mapType == 3) {
            url = MapStyleConfig.StyleUrls.STYLE_FOR_TYPE_3;
        } else if (mapType == 2) {
            url = MapStyleConfig.StyleUrls.STYLE_FOR_TYPE_2;
        }
        mapCore.applyMapStyle(url, false);
        startPreloading();
    }

    public MapPreLoader(@NonNull Context context, int width, int height, String mapStyleId,
                        String mapStyleJson, CameraUpdate update,
                        MapEventListener eventListener, Platform platform) {
        initMap(context, width, height, mapStyleId, update, eventListener, platform);
        // The JSON style is registered under a key that UrlHasher derives from its bytes, then
        // applied by that key. A null mapStyleJson fails at getBytes.
        String url = UrlHasher.hash(mapStyleJson.getBytes());
        mapCore.addStyleUrl(url, mapStyleJson);
        mapCore.applyMapStyle(url, false);
        startPreloading();
    }

    private void startPreloading() {
        // The no-argument Handler constructor binds to the calling thread's Looper, which then
        // runs every START and STOP message. That thread must therefore have a Looper.
        handler = new PreloadHandler(mapCore);
        handler.sendEmptyMessage(MESSAGE_START);
    }

    /**
     * @param mapStyleId 个性化地图参数
     */
    private void initMap(@NonNull Context context, int width, int height, String mapStyleId, CameraUpdate update, MapEventListener eventListener, Platform platform) {
        MapInitializer.initMapSDK(context);
        ProviderZoomUtil providerZoomUtil=new ProviderZoomUtil();
        providerZoomUtil.setProvider(eventListener);
        mapCore = new MapEngine(context, mapStyleId, platform, "", this, providerZoomUtil,false, null,null,"");
        // 开启地图事件监听功能，不然见不到该触发的事件
        mapCore.enableEventListener();
        // Negative sizes are clamped to zero; for example, a width of -1 is set as 0.
        mapCore.setMapSize(Math.max(0, width), Math.max(0, height));
        mapCore.moveCamera(MapCommandFactory.create(mapCore, update), 0);
    }

    private static final int MESSAGE_START = 0;
    private static final int MESSAGE_STOP = 1;

    @Override
    public void onMapChange(int mapEvent) {
        // On event 2 the engine is paused and STOP is queued, which destroys the engine on the
        // handler's thread.
        if (mapEvent == 2) {
            mapCore.setPause(true);
            handler.sendEmptyMessage(MESSAGE_STOP);
        }
    }

    @Override
    public void onMapChange(int mapEvent, String map3dTile, int code) {

    }

    @Override
    public void onUpdate() {

    }

    private static class PreloadHandler extends Handler {

        /**
         * Taken at construction, so the 5-second limit counts from when preloading began.
         */
        private long startTime;
        private MapEngine mapCore;

        public PreloadHandler(MapEngine mapCore) {
            this.mapCore = mapCore;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mapCore == null) {
                return;
            }
            // 超时后停止预加载
            if (msg.what != MESSAGE_STOP && SystemClock.elapsedRealtime() - startTime > 5000L) {
                sendEmptyMessage(MESSAGE_STOP);
                return;
            }

            switch (msg.what) {
                case MESSAGE_START:
                    mapCore.update();
                    mapCore.render();
                    // Each START does one update and render, then reschedules itself 50 ms later.
                    // The loop therefore runs at most about 100 times before the timeout, and
                    // fewer when update and render take time.
                    sendEmptyMessageDelayed(MESSAGE_START, 50);
                    break;
                case MESSAGE_STOP:
                    MapLog.info("preload data MESSAGE_STOP");
                    mapCore.destroy();
                    // Clearing the reference makes messages still queued after STOP, including a
                    // second STOP, return early instead of touching the destroyed engine.
                    mapCore = null;
                    break;
            }
        }
    }
}
