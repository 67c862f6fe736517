/*
 * Static helpers for scroll containers. The public dispatch methods all go through
 * dispatchEventWithOffset, which reads the container's scroll offset and its first child's size
 * and sends a ScrollEvent through the context's UIEventDispatcher. scrollIntoView resolves an
 * element id through the shadow tree, sums the element's offsets up to the container and scrolls
 * there, positioning any nested scroll-type ancestor first. resetScrollPosition walks the view
 * tree and scrolls each resettable ScrollControl back to 0,0.
 */
package com.meituan.msc.mmpviews.scroll;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollView;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.mmpviews.swiper.SwiperShellView;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIEventDispatcher;

import java.util.HashSet;
import java.util.Set;

public class ScrollViewHelper {
    /**
     * Velocities travel in the event's offset slots.
     */
    public static void dispatchScrollEvent(int reactTag, ViewGroup scrollView, float xVelocity, float yVelocity) {
        dispatchEventWithOffset(reactTag, scrollView, ScrollEventType.SCROLL, xVelocity, yVelocity);
    }

    public static void dispatchBeginDragEvent(int reactTag, ViewGroup scrollView) {
        dispatchEvent(reactTag, scrollView, ScrollEventType.BEGIN_DRAG);
    }

    public static void dispatchEndDragEvent(int reactTag, ViewGroup scrollView, float xVelocity, float yVelocity) {
        dispatchEventWithOffset(reactTag, scrollView, ScrollEventType.END_DRAG, xVelocity, yVelocity);
    }

    public static void dispatchScrollToUpperEvent(int reactTag, ViewGroup scrollView) {
        dispatchEvent(reactTag, scrollView, ScrollEventType.SCROLL_TO_UPPER);
    }

    public static void dispatchScrollToLowerEvent(int reactTag, ViewGroup scrollView) {
        dispatchEvent(reactTag, scrollView, ScrollEventType.SCROLL_TO_LOWER);
    }

    /**
     * Events without velocity carry 0 in both offset slots.
     */
    private static void dispatchEvent(int reactTag, ViewGroup scrollView, ScrollEventType eventType) {
        dispatchEventWithOffset(reactTag, scrollView, eventType, 0, 0);
    }

    private static void dispatchEventWithOffset(int reactTag, ViewGroup scrollView, ScrollEventType eventType, float xOffset, float yOffset) {
        // A container with no first child sends no event, so the content width and height reported
        // come from child 0.
        if (scrollView.getChildAt(0) == null) {
            return;
        }
        UIEventDispatcher.getInstance((ReactContext) scrollView.getContext(), reactTag)
                .dispatchEvent(ScrollEvent.obtain(reactTag, eventType, scrollView.getScrollX(), scrollView.getScrollY(), xOffset, yOffset,
                scrollView.getChildAt(0) == null ? scrollView.getWidth() : scrollView.getChildAt(0).getWidth(),
                scrollView.getChildAt(0) == null ? scrollView.getHeight() : scrollView.getChildAt(0).getHeight(), scrollView));
    }

    /**
     * 滚动到指定节点
     *
     * @param id       String:要滚动到/可见的子节点的id
     * @param view     View:组件
     * @param viewTag: int:组件view tag
     */
    public static void scrollIntoView(String id, View view, int viewTag) {
        // Ends as the nested scroll-type ancestor closest to view, or stays null if there is none
        // between target and view.
        View parentView = null;
        ReactContext context = (ReactContext) view.getContext();
        if (TextUtils.isEmpty(id) || !(context instanceof ReactContext)) {
            return;
        }
        // Ids beginning with a digit are rejected with a warning and no scrolling.
        char firstChar = id.charAt(0);
        if (firstChar >= '0' && firstChar <= '9') {
            MSCLogger.warn("MPScrollViewHelper", "scrollIntoView id should not start with num");
            return;
        }
        // The search starts at this container's shadow node, so only its descendants can match.
        ShadowNode shadow = context.getUIImplementation().resolveShadowNode(viewTag);
        if (shadow == null) {
            return;
        }
        int tag = findTagForId(id, shadow);
        if (tag == -1) {
            MSCLogger.warn("MPScrollViewHelper", "scrollIntoView no tag for id: " + id);
            return;
        } else {
            View target = context.getUIImplementation().resolveView(tag);
            if (target == null) {
                MSCLogger.error("MPScrollViewHelper", null, "scrollIntoView no view for tag:" + tag, "id:", id);
                return;
            }
            boolean none = false;
            int top = 0;
            int left = 0;
            // Climbing from target to view and summing getLeft/getTop gives the target's position
            // in view's content coordinates. For example, a target at (10,20) inside a child
            // placed at (0,300) ends at left 10, top 320.
            while (target != view) {
                left += target.getLeft();
                top += target.getTop();
                ViewParent p = target.getParent();
                // A parent that is not a View means view was never reached, so the walk aborts
                // with a warning.
                if (!(p instanceof View)) {
                    none = true;
                    break;
                }
                // Each matching ancestor overwrites the previous one, so the last one kept is
                // nearest to view.
                if (p != view && (p instanceof MPScrollView || p instanceof SwiperShellView || p instanceof PerfListView || p instanceof LazyLoadScrollView)) {
                    parentView = (View) p;
                }
                target = (View) p;
            }
            if (none) {
                MSCLogger.warn("MPScrollViewHelper", "scrollIntoView no view found for id: " + id);
                return;
            }

            // Per-page config chooses between calling scrollTo and setting scroll left and top
            // directly.
            boolean enableAnimation = MSCRenderPageConfig.useScrollToForScrollIntoView(context.getRuntimeDelegate().getPageId(),
                    context.getRuntimeDelegate().getAppId(), context.getRuntimeDelegate().getPagePath());

            // The nested container's position is applied first. The full target offset set below
            // is applied after it.
            if (parentView != null) {
                if (enableAnimation) {
                    view.scrollTo(parentView.getLeft(), parentView.getTop());
                } else {
                    ScrollControl scrollControl = (ScrollControl) view;
                    scrollControl.setScrollLeft(parentView.getLeft());
                    scrollControl.setScrollTop(parentView.getTop());
                }
            }
            // When the realtime switch is on, the container's own offsets are added and the sum is
            // truncated to int. For example, top 320 plus offsetY -50.5 gives 269.
            if (MSCRenderRealtimeConfig.isScrollIntoViewOffsetEnabled()) {
                left = (int) (left + ((ScrollControl) view).getScrollIntoViewOffsetX());
                top = (int) (top + ((ScrollControl) view).getScrollIntoViewOffsetY());
            }
            if (enableAnimation) {
                ((ScrollControl) view).scrollTo(left, top);
            } else {
                ScrollControl scrollControl = (ScrollControl) view;
                scrollControl.setScrollLeft(left);
                scrollControl.setScrollTop(top);
            }
            MSCLogger.info("MPScrollViewHelper", "scrollIntoView scrollTo: " + id, left, top);
        }
    }

    /**
     * Depth-first search that checks the node itself before its children in index order, and
     * returns the React tag of the first node whose id attribute equals id. It returns -1 when
     * nothing matches or shadow is null.
     */
    public static int findTagForId(String id, ShadowNode shadow) {
        if (shadow == null) {
            return -1;
        }
        if (TextUtils.equals(shadow.getIdAttribute(), id)) {
            return shadow.getReactTag();
        }
        int tag = -1;
        if (shadow.getChildCount() > 0) {
            for (int i = 0; i < shadow.getChildCount(); i++) {
                tag = findTagForId(id, shadow.getChildAt(i));
                // Any tag above -1 means a match, which ends the search at once.
                if (tag > -1) {
                    return tag;
                }
            }
        }
        return -1;
    }

    /**
     * 重置列表布局的滚动位置
     */
    public static void resetScrollPosition(RendererView pageRenderView) {
        // Only a ViewGroup page view with at least one child is searched.
        if (!(pageRenderView instanceof ViewGroup) || ((ViewGroup) pageRenderView).getChildCount() <= 0) {
            return;
        }
        // A set keeps each control from being added more than once.
        Set<ScrollControl> scrollControls = new HashSet<>();
        collectScrollViews((View) pageRenderView, scrollControls);
        if (scrollControls.size() > 0) {
            for (ScrollControl scrollControl : scrollControls) {
                scrollControl.scrollTo(0, 0);
            }
        }
    }

    /**
     * Collects views that implement ScrollControl and report both reset flags as true. It keeps
     * descending below a collected view, so nested containers are reset too.
     */
    private static void collectScrollViews(View view, Set<ScrollControl> scrollControls) {
        if (view == null) {
            return;
        }
        if (view instanceof ScrollControl && ((ScrollControl) view).isResetScrollEnabled() && ((ScrollControl) view).isScrollResettable()) {
            scrollControls.add((ScrollControl) view);
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectScrollViews(viewGroup.getChildAt(i), scrollControls);
            }
        }
    }
}
