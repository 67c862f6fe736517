/*
 * Draws animated ripple circles on a map around one center point. start() creates a
 * RippleScheduler for each ripple, and each one posts a CircleAdder after a delay that grows with
 * its index. The adder adds a circle to the map and sends the shared handler a message whose what
 * field is that ripple's index. The handler then grows the circle, fades it, and reschedules
 * itself every frameInterval milliseconds until stop() clears pending adders, queued frames and
 * circles. Setters return this for chaining; adders read colour and center when they run, while
 * each frame rereads maxRadius and duration.
 */
package com.meituan.android.mrn.component.map.view.childview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;

import com.facebook.react.bridge.ReadableArray;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ripple style circle animation
 */
public class MapRipple {
    /**
     * Static and shared by all instances, so each generated id is distinct within the process.
     */
    private static AtomicLong idCounter = new AtomicLong();
    private final String id;
    private MTMap map;
    private int rippleCount;
    private LatLng center;
    private float fillOpacity;
    private int red;
    private int blue;
    private int green;
    /**
     * The handler reads this on every frame, so a new value changes circles that are already
     * animating.
     */
    private volatile double maxRadius;
    private int strokeColor;
    private int strokeWidth;
    private double duration;
    private int zIndex;
    private int frameInterval;
    private long rippleDelay;
    /**
     * Both arrays hold four slots indexed by ripple index, which matches the upper clamp in
     * setRippleCount.
     */
    private RippleCircle[] circles;
    private RippleScheduler[] ripples;
    private boolean running;
    @SuppressLint({"HandlerLeak", "nammu_check_error"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            RippleCircle c = circles[i];
            // Returns without rescheduling, which ends the frame loop for this index.
            if (c.circle == null) {
                return;
            }
            // The step spreads maxRadius over duration/frameInterval frames; with the defaults
            // 2000 / (16000 / 50) = 6.25 per frame, so one expansion takes about 320 frames, or 16
            // seconds.
            double dr = maxRadius / (duration / frameInterval);
            c.radius += dr;
            // Past the maximum, the fill is hidden and the radius drops to 1, so the same circle
            // loops instead of being recreated.
            if (c.radius > maxRadius) {
                c.circle.setFillColor(Color.TRANSPARENT);
                c.radius = 1;
            } else {
                // Opacity falls linearly with radius; at radius 1000 of 2000 with fillOpacity 0.5,
                // alpha = 0.5 * 0.5 * 255 = 63.
                int alpha = (int) ((1.0f - (float) (c.radius / maxRadius)) * fillOpacity * 255);
                c.circle.setFillColor(Color.argb(alpha, red, green, blue));
            }
            c.circle.setRadius(c.radius);
            sendEmptyMessageDelayed(i, frameInterval);
        }
    };

    public MapRipple(MTMap map) {
        center = null;
        fillOpacity = 0.5f;
        red = 0;
        green = 0;
        blue = 255;
        maxRadius = 2000;
        rippleCount = 1;
        strokeColor = 0;
        strokeWidth = 10;
        rippleDelay = 4000;
        duration = 16000;
        zIndex = 1;
        frameInterval = 50;
        running = false;

        this.id = generateId();
        this.map = map;

        circles = new RippleCircle[4];
        ripples = new RippleScheduler[4];
    }

    public static String generateId() {
        return "MRN_RIPPLE_" + idCounter.getAndIncrement();
    }

    private void startAnimation(int index) {
        handler.sendEmptyMessage(index);
    }

    public MapRipple setMaxRadius(double radius) {
        maxRadius = radius;
        return this;
    }

    public MapRipple setRippleCount(int count) {
        // Any out-of-range value becomes 4, including 0 and negatives, so 0 gives four ripples.
        rippleCount = count > 4 || count < 1 ? 4 : count;
        return this;
    }

    public MapRipple setRippleDelay(long delay) {
        rippleDelay = delay;
        return this;
    }

    /**
     * Expects four entries: red, green and blue, then an opacity fraction that is later multiplied
     * by 255.
     */
    public MapRipple setFillColor(ReadableArray colorArray) {
        red = colorArray.getInt(0);
        green = colorArray.getInt(1);
        blue = colorArray.getInt(2);
        fillOpacity = (float) colorArray.getDouble(3);
        return this;
    }

    public MapRipple setCenter(LatLng latlng) {
        center = latlng;
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    public MapRipple setStrokeColor(@ColorInt int color) {
        strokeColor = color;
        return this;
    }

    public MapRipple setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        // The running flag keeps repeated calls from creating a second set of schedulers.
        if (!running) {
            for (int i = 0; i < rippleCount; i++) {
                ripples[i] = new RippleScheduler(i);
                ripples[i].schedule();
            }
            running = true;
        }
    }

    public MapRipple setStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public void stop() {
        if (running) {
            // Visits all four slots rather than only rippleCount, so every possible message and
            // circle is cleared.
            for (int i = 0; i < ripples.length; i++) {
                if (ripples[i] != null) {
                    ripples[i].cancel();
                }
                handler.removeMessages(i);
                if (circles[i] != null && circles[i].circle != null) {
                    circles[i].circle.remove();
                }
            }
            running = false;
        }
    }

    public MapRipple setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public String getId() {
        return id;
    }

    @SuppressLint("nammu_check_error")
    private class CircleAdder implements Runnable {
        private int index;

        public CircleAdder(int index) {
            // An out-of-range index falls back to slot 0.
            this.index = index > 3 || index < 0 ? 0 : index;
        }

        @Override
        public void run() {
            circles[index] = new RippleCircle();
            CircleOptions options = new CircleOptions()
                    .center(center)
                    .radius(circles[index].radius)
                    .visible(true)
                    .fillColor(Color.argb((int) (255 * fillOpacity), red, green, blue))
                    .strokeColor(strokeColor)
                    .strokeWidth(strokeWidth)
                    .zIndex(zIndex);
            // The circle starts at RippleCircle's initial radius of 10, and the first frame is
            // sent without delay.
            circles[index].circle = map.addCircle(options);
            startAnimation(index);
        }
    }

    private class RippleCircle {
        public Circle circle;
        public float radius;

        RippleCircle() {
            radius = 10;
        }
    }

    private class RippleScheduler extends Handler {
        private CircleAdder task;
        private long delay;

        public RippleScheduler(int index) {
            super();
            task = new CircleAdder(index);
            // This staggers the ripples; with the default 4000 ms, index 2 starts after 8000 ms
            // and index 0 starts at once.
            delay = rippleDelay * index;
        }

        public void schedule() {
            postDelayed(task, delay);
        }

        public void cancel() {
            removeCallbacks(task);
        }
    }
}
