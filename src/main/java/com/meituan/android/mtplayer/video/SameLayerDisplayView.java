/*
 * A View that shows video on a Surface created elsewhere and passed in through setSurface. Each
 * call to setSurface stores that shared surface and calls onDisplayReady on every registered
 * DisplayListener, handing over the provider. A listener added after a valid surface is already
 * set is called at once. The provider gives the stored surface to consumers, and releaseSurface
 * frees it and clears the field. Video size changes go to an optional size callback.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import com.meituan.android.mtplayer.video.surface.SurfaceConsumer;

import java.util.ArrayList;
import java.util.List;

public class SameLayerDisplayView extends SameLayerBaseView {

    private SurfaceProvider surfaceProvider;

    private ListenerList listeners;
    private Surface surface;

    public SameLayerDisplayView(Context context) {
        super(context);
        // init must run in the constructor, because addDisplayListener and setSurface use the
        // listener list without a null check.
        init();
    }

    private void init() {
        listeners = new ListenerList();
        //提供已存在的surface
        surfaceProvider = new DefaultSurfaceProvider();
    }

    public void setSurface(Surface surface) {
        // Listeners are notified even when the new surface is null or invalid, unlike addListener,
        // which checks validity first.
        this.surface = surface;
        listeners.notifyListeners();
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    private VideoSizeListener sizeListener;

    public void setOnVideoDisplayCallBack(VideoSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // The base method does nothing; the size only reaches the optional callback and the log.
        super.setVideoSize(videoWidth, videoHeight);
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
        Log.i("SameLayerDisplayView", "setVideoSize: width = "+videoWidth + " height = "+videoHeight);
    }

    @Override
    public void addDisplayListener(DisplayListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeDisplayListener(DisplayListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * 默认的SurfaceProvider
     */
    private final class DefaultSurfaceProvider implements SurfaceProvider {
        @Override
        public void provideSurface(SurfaceConsumer surfaceConsumer) {
            if (surfaceConsumer == null) {
                return;
            }
            // When the field is null, getOrCreateSurface also returns null, so the consumer still
            // gets called, with null.
            if (surface == null) {
                surface = getOrCreateSurface();
            }
            surfaceConsumer.onSurfaceProvided(surface);
        }

        @Nullable
        public Surface getOrCreateSurface() {
            // A surface that is set but invalid is reported as null here, but provideSurface
            // passes it on anyway, because it only calls this when the field is null.
            if (surface != null && surface.isValid()) {
                return surface;
            }
            return null;
        }

        @Override
        public void releaseSurface() {
            if (surface != null) {
                // Clearing the shared field means later provideSurface calls give null until
                // setSurface is called again.
                surface.release();
                surface = null;
            }
        }
    }

    /**
     * 封装了回调的集合
     */
    private class ListenerList {
        private List<DisplayListener> listeners = new ArrayList<>();
        private int width;
        private int height;

        private void addListener(DisplayListener listener) {
            listeners.add(listener);
            // Listeners added before any surface get nothing now and wait for the next setSurface.
            if (surface != null && surface.isValid()) {
                listener.onDisplayReady(surfaceProvider, width, height);
            }
        }

        private void removeListener(DisplayListener listener) {
            // ArrayList keeps duplicates, so a listener added twice is notified twice and needs
            // two removals.
            listeners.remove(listener);
        }

        public void notifyListeners() {
            for (DisplayListener l : listeners) {
                l.onDisplayReady(surfaceProvider, width, height);
            }
        }
    }
}
