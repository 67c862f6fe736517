/*
 * Builds the event an image view sends its page when a load ends, with one instance per outcome.
 * The load factory stores the image size in device pixels, and getEventData converts it to dp. The
 * error factory stores only a message. Dispatch hands the emitter the page id, view tag, event
 * name and data together, so all four come from the same instance.
 */
package com.meituan.msc.mmpviews.image;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

/**
 * An image of a page finished loading (its size, in dp) or failed (the reason).
 */
public class ImageLoadEvent extends Event<ImageLoadEvent> {

    /**
     * These two values are also the coalescing keys and the only types getEventName accepts.
     */
    public static final int ON_ERROR = 1;
    public static final int ON_LOAD = 2;

    private final int eventType;
    private final int width;
    private final int height;
    private final String errorMessage;

    /**
     * The width and height are device pixels and are read only for a load event; errorMessage is
     * read only for an error event.
     */
    public ImageLoadEvent(int viewTag, View view, int eventType, int width, int height, String errorMessage) {
        super(viewTag, view);
        this.eventType = eventType;
        this.width = width;
        this.height = height;
        this.errorMessage = errorMessage;
    }

    public static ImageLoadEvent load(int viewTag, View view, int width, int height) {
        return new ImageLoadEvent(viewTag, view, ON_LOAD, width, height, null);
    }

    public static ImageLoadEvent error(int viewTag, View view, String errorMessage) {
        return new ImageLoadEvent(viewTag, view, ON_ERROR, 0, 0, errorMessage);
    }

    /**
     * Any other type, for example 3, throws rather than yielding a name.
     */
    public static String getEventName(int eventType) {
        switch (eventType) {
            case ON_ERROR:
                return "onError";
            case ON_LOAD:
                return "onLoad";
            default:
                throw new IllegalStateException("Invalid image event: " + eventType);
        }
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String getEventName() {
        return getEventName(eventType);
    }

    @Override
    public short getCoalescingKey() {
        // An error gets key 1 and a load gets key 2, so the two outcomes never share a key.
        return (short) eventType;
    }

    @Override
    public WritableMap getEventData() {
        WritableMap data = Arguments.createMap();
        // At density 2, a 300 px wide image reports a width of 150.0.
        if (eventType == ON_LOAD) {
            data.putDouble("width", PixelUtil.toDIPFromPixel(width));
            data.putDouble("height", PixelUtil.toDIPFromPixel(height));
        } else {
            data.putString("errMsg", errorMessage);
        }
        return data;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }
}
