/*
 * Passes each touch event of the map view through a scale detector and a gesture detector, and
 * turns what they recognise into calls on the map. The app's gesture listener is asked first about
 * taps, long presses and scrolls, and a true answer stops the map's own handling; it is only told
 * about down and up. A long press on a draggable marker keeps that marker here. While a marker is
 * kept, later events bypass both detectors and move the marker until the finger lifts or the
 * gesture is cancelled.
 */
package com.sankuai.meituan.mapsdk.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sankuai.meituan.mapsdk.core.gesture.GestureListener;

/**
 * Turns the touches on a map view into map actions: a tap picks an overlay or the map, a long press
 * starts dragging a draggable marker (or is a long click on the map), a scroll pans, a double tap
 * zooms in and a pinch zooms around its focus. The app's gesture listener sees each gesture first
 * and can take it over.
 */
class MapGestureController {

    private final MapImpl map;
    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;
    private GestureListener gestureListener;
    /**
     * Marker picked by a long press. Once it is set, handleGestureEvent skips the detectors and
     * drags it. It is cleared on up or cancel.
     */
    private MapMarker dragging;

    MapGestureController(Context context, MapImpl map) {
        this.map = map;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDown(e.getX(), e.getY());
                }
                // Returning true from onDown lets GestureDetector go on to report scrolls, taps
                // and long presses for this gesture.
                return true;
            }

            // A tap is confirmed only once the double-tap timeout has passed, so the first tap of
            // a double tap never also picks an overlay.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null && gestureListener.onSingleTap(e.getX(), e.getY())) {
                    return true;
                }
                MapGestureController.this.map.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (MapGestureController.this.map.isZoomGesturesEnabled()) {
                    // A double tap zooms in one level, keeping the tapped ground point in place.
                    MapGestureController.this.map.zoomAround(1f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null && gestureListener.onLongPress(e.getX(), e.getY())) {
                    return;
                }
                dragging = MapGestureController.this.map.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (gestureListener != null && gestureListener.onScroll(distanceX, distanceY)) {
                    return true;
                }
                if (MapGestureController.this.map.isScrollGesturesEnabled()) {
                    MapGestureController.this.map.scrollBy(distanceX, distanceY);
                }
                return true;
            }
        });
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!MapGestureController.this.map.isZoomGesturesEnabled()) {
                    return false;
                }
                // Turns this step's scale factor into zoom levels as its base-2 log. A factor of 2
                // gives +1, 0.5 gives -1 and 1 gives 0, so the steps of one pinch add up to the
                // whole pinch.
                float amount = (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                MapGestureController.this.map.zoomAround(amount, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    boolean handleGestureEvent(MotionEvent event) {
        // The map's touch listener sees every event, including those of a drag.
        map.onTouch(event);
        int action = event.getActionMasked();
        if (dragging != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                map.dragMarker(dragging, event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                map.endDrag(dragging);
                dragging = null;
            }
            // The drag consumes the event here, so neither detector can also read the finger's
            // movement as a scroll.
            return true;
        }
        // Both detectors see every event that no drag has taken; the scale detector goes first.
        scaleDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        // The app listener hears of the lift after the detectors have handled it.
        if (action == MotionEvent.ACTION_UP && gestureListener != null) {
            gestureListener.onUp(event.getX(), event.getY());
        }
        return true;
    }
}
