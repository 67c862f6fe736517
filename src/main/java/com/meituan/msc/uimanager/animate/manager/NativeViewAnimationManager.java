package com.meituan.msc.uimanager.animate.manager;

import android.view.View;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.style.ScrollInfo;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.animate.driver.IntKeyframeAnimator;
import com.meituan.msc.uimanager.animate.event.AnimateEvent;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.property.AnimatePropertyUtil;

import org.json.JSONObject;

/**
 * The animations of a page's native views, the view hierarchy of the page being the target: the
 * sampled values are set on the view of the tag, and a sample that changes layout goes through
 * the page's UI manager so that the tree is laid out again.
 */
public class NativeViewAnimationManager extends ScrollAnimationManager<NativeViewHierarchyManager> {

    public NativeViewAnimationManager(ReactContext reactContext) {
        super(reactContext);
    }

    @Override
    public void setAnimatedValues(NativeViewHierarchyManager target, int tag, AnimatedProps animatedValue) {
        if (animatedValue.isDirty() && reactContext != null) {
            reactContext.getUIImplementation().updateView(tag, "", new MSCReadableMap(animatedValue.props));
            return;
        }
        applyProps(target, tag, animatedValue.props);
    }

    @Override
    public void applyProps(NativeViewHierarchyManager target, int tag, JSONObject props) {
        if (target.getView(tag) != null) {
            target.updateProperties(tag, "", new ViewProps(new MSCReadableMap(props)));
        }
    }

    @Override
    public Object getPropValue(NativeViewHierarchyManager target, int tag, String propName) {
        Object value = AnimatePropertyUtil.getViewValue(target, tag, propName);
        return value != null ? value : AnimatePropertyUtil.getLayoutValue(reactContext, tag, propName);
    }

    @Override
    public int[] getViewBounds(NativeViewHierarchyManager target, int tag) {
        View view = target.getView(tag);
        if (view == null) {
            return new int[]{0, 0};
        }
        return new int[]{(int) PixelUtil.toDIPFromPixel(view.getWidth()), (int) PixelUtil.toDIPFromPixel(view.getHeight())};
    }

    /**
     * The scroll offset (dp) of the scroll source the range names, along its orientation; -1 when
     * the source is gone or scrolls the other way.
     */
    @Override
    public int findTargetTag(NativeViewHierarchyManager target, int currentTag, IntKeyframeAnimator.IntKeyframeRange range) {
        return scrollOffsetOf(target.getView(range.startFrame), range.endFrame);
    }

    @Override
    public void onAnimationEvent(NativeViewHierarchyManager target, int tag, int event, String prop, double value) {
        dispatchAnimateEvent(reactContext, tag, event, prop, value, target.getView(tag));
    }

    /**
     * orientation 1 is vertical, 0 horizontal.
     */
    static int scrollOffsetOf(View source, int orientation) {
        if (source == null) {
            return -1;
        }
        int offset;
        if (source instanceof ScrollInfo) {
            ScrollInfo scrollInfo = (ScrollInfo) source;
            if (scrollInfo.getOrientation() != orientation) {
                return -1;
            }
            offset = orientation == 1 ? scrollInfo.getScrollTop() : scrollInfo.getScrollLeft();
        } else {
            offset = orientation == 1 ? source.getScrollY() : source.getScrollX();
        }
        return (int) PixelUtil.toDIPFromPixel(offset);
    }

    static void dispatchAnimateEvent(ReactContext reactContext, int tag, int event, String prop, double value, View view) {
        if (reactContext == null || reactContext.getUIManagerModule() == null) {
            return;
        }
        reactContext.getUIManagerModule().getEventDispatcher()
                .dispatchEvent(AnimateEvent.obtain(tag, event, prop, value, view));
    }
}
