/*
 * Base for classes that produce bitmap frames by index: getFrame returns a cached bitmap or starts
 * work and reports later through FrameListener. Subclasses share the cache, the pending set and a
 * Handler bound to the constructing thread's Looper.
 */
package com.dianping.video.util;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;

public abstract class FrameProvider {
    protected static int cacheSize = 10;
    protected FrameListener listener;
    protected final HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    protected final HashSet<Integer> pendingFrames = new HashSet<>();
    protected Handler handler = new Handler();

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    abstract public Bitmap getFrame(int frameIndex);

    abstract public void release();

    public interface FrameListener {
        void onFrameReady(int frameIndex, Bitmap bitmap);

        void onFrameError(int extractFrameIndex);

        void onComplete();
    }
}
