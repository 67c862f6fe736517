/*
 * Turns a recognized tap on the label view into a call to MPLabelShadowNode.dispatchTap on the
 * native modules queue thread. The base class still handles every touch, and its result is
 * returned unchanged whether or not a tap was forwarded.
 */
package com.meituan.msc.mmpviews.label;

import android.content.Context;
import android.view.MotionEvent;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.radio.TapDetector;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.uimanager.ShadowNode;

/**
 * label view; forwards taps to its shadow node
 */
public class MSCLabel extends MPBaseViewGroup {

    private final TapDetector tapDetector = new TapDetector();

    public MSCLabel(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        boolean consumed = super.onTouchEvent(event);
        if (!(getContext() instanceof ReactContext) || !tapDetector.isTap(event)) {
            return consumed;
        }

        final ReactContext reactContext = (ReactContext) getContext();
        // The event is copied because the original may be recycled after this method returns,
        // while the runnable reads it later on another thread.
        final MotionEvent eventCopy = MotionEvent.obtain(event);
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                // The shadow node is looked up by this view's id when the runnable runs; any node
                // other than a label ends the tap silently.
                ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(getId());
                if (!(shadowNode instanceof MPLabelShadowNode)) {
                    return;
                }
                ((MPLabelShadowNode) shadowNode).dispatchTap(eventCopy);
            }
        });

        return consumed;
    }
}
