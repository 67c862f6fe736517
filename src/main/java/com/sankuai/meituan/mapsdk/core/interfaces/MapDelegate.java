package com.sankuai.meituan.mapsdk.core.interfaces;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.meituan.mtmap.rendersdk.NativeMap;
import com.sankuai.meituan.mapsdk.api.MapView;
import com.sankuai.meituan.mapsdk.core.utils.SafeBlockingQueue;

/**
 * The map view of the core module that a public MapView hosts: it takes the activity lifecycle,
 * gives the map, and runs work on the render thread or the main thread.
 */
public interface MapDelegate {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onLowMemory();

    boolean isDestroyed();

    ViewGroup getViewGroup();

    MapApi getMap();

    NativeMap getNativeMap();

    void postGLThread(Runnable runnable);

    /**
     * Runs the runnable on the main thread: at once when called there, else posted, after which
     * the caller waits on the queue (when given) until the runnable has put its answer.
     */
    boolean postToMainThread(SafeBlockingQueue<String> queue, Runnable runnable);

    void sendMessage(Message message);

    void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow);

    void setZoomMode(MapView.ZoomMode zoomMode);
}
