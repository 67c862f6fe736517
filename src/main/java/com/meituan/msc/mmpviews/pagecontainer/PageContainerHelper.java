/*
 * Manages a native popup layer for a page container: it builds its own root view holding a fixed
 * set of shadow nodes (a container with an overlay and a popup), applies position, rounding and
 * overlay styles, and slides or fades the popup in and out. A show request runs update, which
 * moves the atomic state from hidden to an initial-style state, applies styles on the
 * native-modules thread and submits them under a fixed batch id. A UI-manager listener waits for
 * that batch, attaches the root view under the nearest MultiLayerPage and starts the appear
 * animation once the popup is about to draw. Hiding runs the reverse animation on the UI thread
 * and detaches the root view when it ends, while setters only take effect in the settled hidden or
 * shown states. The root view also intercepts touches so that overlay taps or downward slides
 * close the popup, and numbered events are dispatched to the page container at each step.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.modules.page.widget.MultiLayerPage;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.TaskInfo;
import com.meituan.msc.uimanager.UIManagerListener;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.views.MSCRNView;
import com.meituan.msc.views.RNRootView;
import com.meituan.msi.bean.MetricsStorage;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 一些概念解释
// popup：弹窗内容节点，承载 pageContainer 的子节点
// container：最外层元素，包含popup 和 overlay元素
@Keep
public class PageContainerHelper {
    private static final String TAG = "PageContainerHelper";

    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String CENTER = "center";
    public static final String RIGHT = "right";

    public static final long DEFAULT_DURATION = 300;
    /**
     * Slide-to-close thresholds in pixels: the finger must move down more than criticalA and drift
     * sideways less than criticalB from the down point; at a density of 3 these are about 30 and 9
     * pixels.
     */
    private static final int criticalA = PixelUtil.toPixelFromDIP(10);
    private static final int criticalB = PixelUtil.toPixelFromDIP(3);

    // tag id，用于rootview上层挂catalyst 的view
    // containerRoot > MSCRNView > RNRootView > container > [overlay, popup]
    // container: MSCView，包含popup和overlay
    // popup：如果是center，就有透明度渐变效果的动画，如果是bottom/top/right，就有滑动的动画
    // overlay: 整个container的蒙层，动画中做透明度渐变
    private final int rootTag = 100000000;
    /**
     * Because these tags are constants, the container, overlay and popup are always created and
     * resolved through these same numbers in the UI implementation.
     */
    private final int containerTag = 100000001;
    private final int overlayTag = 100000002;
    private final int popupTag = 100000003;
    /**
     * Used both as the batch id that setStyles passes to dispatchViewUpdates and as the value
     * showRootViewListener waits for, so only this helper's style batch triggers the show step.
     */
    private final int batchId = 100000004;

    // 框架属性
    /**
     * 是否展示
     */
    private boolean show;

    /**
     * 弹出动画时长，默认300ms
     */
    private long duration = DEFAULT_DURATION;

    /**
     * 是否显示覆盖层，默认true
     */
    private boolean overlay = true;

    /**
     * 弹窗位置，可选值 top/bottom/center/right。默认 bottom
     */
    private String position;

    /**
     * position = top, bottom 时有效，指定是否显示圆角
     */
    private boolean round;

    /**
     * 向下滑动关闭当前popup
     */
    private boolean closeOnSlideDown;

    /**
     * 蒙层自定义样式
     */
    private String overlayStyle;
    /**
     * popup 的自定义样式
     */
    private String customStyle;

    /**
     * Its react tag is the target of every dispatched event.
     */
    private ShadowNode pageContainerNode; // pageContainer节点
    private ShadowNode containerNode;       // container 节点{overlay,popup}
    private ShadowNode overlayNode;      // overlay节点
    private ShadowNode popupNode;  // popup节点

    /**
     * dispatchEvent also requires this view; events are dropped until it is set.
     */
    private PageContainerView pageContainerView; // pageContainer React view

    /**
     * Created once by generateView and reused; it is attached to the page's container root when a
     * hidden popup is shown and detached after a hide animation.
     */
    private MSCRNView mRNView;

    private ViewContext reactContext;

    /**
     * Starts hidden and changes only through updateState; touch handlers, listeners and setters
     * all read it through getState.
     */
    private final AtomicInteger mState = new AtomicInteger(STATE_HIDE);

    private static final int STATE_HIDE = 1;
    /**
     * Styles are being applied for a first show or a show after a hide; the listener will attach
     * the view and start the appear animation.
     */
    private static final int STATE_SET_INITIAL_STYLE = 3;
    /**
     * An appear or hide animation is running; setters are rejected and repeated show calls return
     * early.
     */
    private static final int STATE_ANIMATION = 4;
    /**
     * Styles are being re-applied while the popup is already shown; the listener moves straight
     * back to STATE_LEAVE without animating.
     */
    private static final int STATE_SET_SHOW_STYLE = 5;
    /**
     * Settled, fully shown state reached at the end of the appear animation; hiding, overlay taps
     * and slide-to-close all require it.
     */
    private static final int STATE_LEAVE = 6;
    private static final int STATE_SHOW = 6;

    /**
     * Fires after each dispatched view-update batch but continues only for batchId, so each
     * setStyles call drives exactly one show step.
     */
    final RootViewStateListener showRootViewListener = new RootViewStateListener(
            // 确保插入流程结束后，再进行动画
            new Runnable() {
                @Override
                public void run() {
                    final RootViewStateListener listener = showRootViewListener;
                    // Batches from elsewhere, such as the -1 batch from manageChildren, are
                    // ignored and leave the listener registered.
                    if (listener.getState() != batchId) {
                        return;
                    }
                    // Unregistering here limits the callback to one run per registration;
                    // setStyles registers it again on the next show.
                    reactContext.getUIManagerModule().removeUIManagerListener(listener);
                    // STATE_SET_INITIAL_STYLE 第一次进行layout
                    // STATE_SET_SHOW_STYLE 后续更新了样式
                    int curState = getState();
                    if (curState == STATE_SET_INITIAL_STYLE) {
                        final View popupView = reactContext.getUIImplementation().resolveView(popupTag);
                        if (popupView == null) {
                            return;
                        }
                        // The animation waits for the popup's next pre-draw, so its shadow layout
                        // (screen position and size) is final before the start position is
                        // computed.
                        popupView.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // Removed first so that later frames do not restart the
                                        // animation.
                                        popupView.getViewTreeObserver().removeOnPreDrawListener(this);
                                        // 设置可见性，再做动画
                                        setInitialPopupViewPosition(popupView);
                                        // 等待popup view 绘制后再使用动画
                                        animate(true);
                                        return true;
                                    }
                                });
                        // Attaching the root view under the page lets the popup be drawn, which in
                        // turn fires the pre-draw listener above.
                        showContainerRootView();
                    } else if (curState == STATE_SET_SHOW_STYLE) {
                        // 非首次展示，直接进入展示状态
                        updateState(STATE_LEAVE);
                    }
                }
            });

    /**
     * Only stores the node; setReactContext must be called before any show, because it creates the
     * root view and the nodes.
     */
    public PageContainerHelper(ShadowNode pageContainerNode) {
        this.pageContainerNode = pageContainerNode;
    }

    /**
     * Set on ACTION_DOWN only when slide-to-close is enabled and the popup is fully shown, and
     * cleared when a slide closes it.
     */
    private boolean shouldCloseWhenSlideDown = false;  // 用于判断是否应该关闭,只有在界面完全展示后，才响应关闭

    /**
     * Builds the root view and nodes, then registers a page lifecycle callback. While the popup is
     * visible, that callback consumes the page call by hiding the popup and returning true;
     * otherwise it returns false and the page handles the call.
     */
    public void setReactContext(ViewContext reactContext) {
        this.reactContext = reactContext;
        initContainer();
        reactContext.getRuntimeDelegate()
                .addPageLifecycleCallbackObserver(new IPageLifecycleCallback() {
                    @Override
                    public boolean interceptPage(int pageId, MetricsStorage metricsStorage) {
                        if (show) {
                            show(false);
                            return true;
                        } else {

                            return false;
                        }
                    }

                });
    }

    // react context init完成后才能执行
    public void initContainer() {
        // Order matters: the root view with rootTag must be registered before initPopupNodes
        // creates views whose root tag is rootTag.
        mRNView = generateView();
        initPopupNodes();
    }


    /**
     * Returns the existing view when one is already built, so repeated calls never create a second
     * root.
     */
    public MSCRNView generateView() {
        if (mRNView != null) {
            return mRNView;
        }
        mRNView = new MSCRNView(reactContext);
        RNRootView rnRootView = createRootView();
        // The tag is set before registration because registerRootView reads it back through
        // getRootViewTag.
        rnRootView.setRootViewTag(rootTag);
        rnRootView.setReactContext(reactContext);
        mRNView.setReactRootView(rnRootView);

        mRNView.init(reactContext.getRuntime(), null);
        reactContext.getUIImplementation().registerRootView(rnRootView, rnRootView.getRootViewTag(), reactContext);
        // Starts the root under a fixed module name with no initial properties.
        mRNView.getReactRootView().startReactApplication("MSCPageContainer", null);
        return mRNView;
    }


    /**
     * Creates three views under rootTag: an empty popup, the overlay, and a full-width column
     * container. It then nests the overlay and the popup, in that order, inside the container and
     * makes the container the root's only child.
     */
    private void initPopupNodes() {
        // 初始化popup节点
        JSONObject popupMap = new JSONObject();
        reactContext.getUIImplementation().createView(popupTag, "MSCView", rootTag, new MSCReadableMap(popupMap));
        popupNode = reactContext.getUIImplementation().resolveShadowNode(popupTag);
        // 初始化蒙层节点
        overlayNode = createOverlayNode();

        // 初始化整个容器节点
        JSONObject containerMap = new JSONObject();
        try {
            // A JSONException is only logged; the container is still created, possibly without
            // these properties.
            containerMap.put(
                    "style",
                    "display:flex;flex-direction:column;width:100vw;height:100%;position:relative;");
            containerMap.put("eventThrough", true);
        } catch (JSONException e) {
            MSCLogger.error(TAG, e, "initPopupNodes");
        }
        reactContext.getUIImplementation().createView(containerTag, "MSCView", rootTag, new MSCReadableMap(containerMap));
        containerNode = reactContext.getUIImplementation().resolveShadowNode(containerTag);
        JSONArray jsonArray = new JSONArray();
        // overlay 在前，popup 在后
        jsonArray.put(overlayTag);
        jsonArray.put(popupTag);
        // The overlay sits at index 0 and the popup at index 1; setOverlay relies on this order
        // when it removes or reinserts index 0.
        reactContext.getUIImplementation().setChildren(containerTag, new MSCReadableArray(jsonArray));
        // 最后把容器挂到根节点下
        JSONArray rootarray = new JSONArray();
        rootarray.put(containerTag);
        reactContext.getUIImplementation().setChildren(rootTag, new MSCReadableArray(rootarray));
    }

    /**
     * Creates the overlay view under overlayTag with the overlay class and returns its shadow
     * node; setOverlay calls it again when the overlay must be re-added.
     */
    private ShadowNode createOverlayNode() {
        JSONObject overlayMap = new JSONObject();
        try {
            overlayMap.put("class", "msc_native_page_container_overlay");
        } catch (JSONException e) {
            MSCLogger.error(TAG, e, "createOverlayNode");
        }
        reactContext.getUIImplementation().createView(overlayTag, "MSCView", rootTag, new MSCReadableMap(overlayMap));
        return reactContext.getUIImplementation().resolveShadowNode(overlayTag);
    }

    /**
     * True for top, bottom, right and center; null or any other string is invalid.
     */
    private boolean isPositionValid() {
        return isVerticalDirection() || RIGHT.equals(position) || CENTER.equals(position);
    }

    private boolean isVerticalDirection() {
        return TOP.equals(position) || BOTTOM.equals(position);
    }

    /**
     * Rebuilds the popup's class and style from the current fields. The style is cleared first and
     * an empty position defaults to bottom. A valid position sets the base class plus a position
     * class, for example "msc_native_page_container_popup msc_native_page_container_popup_top",
     * and customStyle replaces the style when present. Only top and bottom then have the matching
     * round class added or removed.
     */
    private void setPopupStyle() {
        if (popupNode == null) {
            return;
        }
        popupNode.setStyle("");
        if (TextUtils.isEmpty(position)) {
            position = BOTTOM;
        }
        // An invalid position leaves the previous class name unchanged.
        if (isPositionValid()) {
            String positionStyle = "msc_native_page_container_popup_" + position;
            popupNode.setClassName("msc_native_page_container_popup " + positionStyle);
        }
        if (!TextUtils.isEmpty(customStyle)) {
            popupNode.setStyle(customStyle);
        }
        // 上下弹出时按 round 增删圆角样式
        if (!isVerticalDirection()) {
            return;
        }
        // The round class is handled after the class name is set above, so that setting does not
        // drop it.
        String extraRound = TOP.equals(position) ? "msc_native_page_container_top_popup_round" : "msc_native_page_container_bottom_popup_round";
        if (round) {
            addClasses(popupNode, extraRound);
        } else {
            removeClass(popupNode, extraRound);
        }
    }

    /**
     * Keeps the container's children in step with the overlay flag. A child count of 1 means only
     * the popup remains, so the overlay is recreated and inserted; a count of 2 with the overlay
     * off removes index 0. The overlay style is applied only while the overlay is on.
     */
    private void setOverlay() {
        // 只有蒙层节点的有无与 overlay 不一致时才进行增删
        if (overlayNode == null || containerNode == null) {
            return;
        }

        if (overlay) {
            int childCount = containerNode.getChildCount();
            if (childCount == 1) {
                overlayNode = createOverlayNode();
                JSONArray createViews = new JSONArray();
                createViews.put(overlayTag);

                // Inserting at index 0 keeps the overlay behind the popup, matching the order set
                // in initPopupNodes.
                JSONArray indices = new JSONArray();
                indices.put(0);
                reactContext
                        .getUIImplementation()
                        .manageChildren(
                                containerTag,
                                null,
                                null,
                                new MSCReadableArray(createViews),
                                new MSCReadableArray(indices),
                                null);
            }

            // An empty overlayStyle leaves the node's previous style in place.
            if (!TextUtils.isEmpty(overlayStyle)) {
                overlayNode.setStyle(overlayStyle);
            }
        } else {
            int childCount = containerNode.getChildCount();
            if (childCount == 2) {
                JSONArray removeIndices = new JSONArray();
                removeIndices.put(0);
                reactContext
                        .getUIImplementation()
                        .manageChildren(containerTag, null, null, null, null, new MSCReadableArray(removeIndices));
            }
        }
    }

    /**
     * The result of setShow is not checked: if it is rejected mid-animation, update still runs
     * with the previous show value.
     */
    public void show(boolean show) {
        // 1. 设置
        setShow(show);
        // 2. 更新
        update();
    }

    // 对popup进行样式、属性设置 和 dispatch event
    public void update() {
        // Show path: it is ignored while a transition is in progress. Otherwise it moves from
        // STATE_HIDE to the initial-style state, or from STATE_LEAVE to the re-style state, then
        // dispatches event 1 and applies styles on the native-modules thread. Hide path: it acts
        // only after a show has happened and only once the popup has settled in STATE_LEAVE.
        int curState = getState();
        if (show) {
            if (isShowing()) {
                return;
            }
            // 所以需要两个状态去等待此初始化状态的popup重新布局
            // 保证动画执行正确
            if (curState == STATE_HIDE) {
                updateState(STATE_SET_INITIAL_STYLE);
            }
            if (curState == STATE_LEAVE) { // 说明已展示过，后续更新层级
                updateState(STATE_SET_SHOW_STYLE);
            }

            // Records that a show happened; the hide path and setPosition both check this.
            firstShown = true;
            dispatchEvent(1);
            // 进行样式的设置
            reactContext.runOnNativeModulesQueueThread(new Runnable() {
                @Override
                public void run() {
                    setStyles();
                }
            });

        } else {
            // 隐藏且曾经展示过的情况
            if (firstShown) {
                // A hide requested during the appear animation or a restyle is dropped, so the
                // popup ends up shown.
                if (curState != STATE_LEAVE) {
                    return;
                }
                // Entering STATE_ANIMATION before posting blocks setters and further hides until
                // animationEnd runs.
                updateState(STATE_ANIMATION);
                dispatchEvent(4);
                // The hide animation touches views, so it is posted to the UI thread.
                reactContext.runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        animate(false);
                    }
                });
            }
        }
    }

    /**
     * Resolved lazily by the show and remove helpers and kept afterwards; it stays null when there
     * is no MultiLayerPage ancestor.
     */
    private FrameLayout mContainerRoot = null;
    private boolean firstShown = false; // 记录是否展示过，只有展示过才在隐藏时做动画

    /**
     * Runs on the native-modules thread. It syncs the overlay child, rebuilds the popup classes,
     * commits the batch under batchId, then registers showRootViewListener to react once that
     * batch is dispatched.
     */
    private void setStyles() {
        setOverlay();
        setPopupStyle();
        // 提交本批次更新，并监听其完成
        reactContext.getUIManagerModule().dispatchViewUpdates(batchId);
        reactContext.getUIManagerModule().addUIManagerListener(showRootViewListener);
    }

    /**
     * Places the popup one full size away from its laid-out box before the first frame. For a
     * popup at x 0, y 1000, 1080 wide and 800 tall, bottom lays it out from y 1800 to 2600, top
     * from 200 to 1000, and right from x 1080 to 2160. Center keeps the box but sets alpha to 0,
     * and any unrecognised position falls into the bottom case.
     */
    private void setInitialPopupViewPosition(View view) {
        final ShadowNode popupNode = reactContext.getUIImplementation().resolveShadowNode(popupTag);
        int popleft = popupNode.getScreenX();
        int poptop = popupNode.getScreenY();
        int popright = popupNode.getScreenWidth();
        int popbot = popupNode.getScreenHeight();
        // The width and height are turned into right and bottom edges here.
        popright = popleft + popright;
        popbot = poptop + popbot;
        // 动画开始前，把popup放到起始位置
        switch (position) {
            case TOP:
                view.setAlpha(1);
                view.layout(popleft, poptop - (popbot - poptop), popright, popbot - (popbot - poptop));
                break;
            case BOTTOM:
            default:
                view.setAlpha(1);
                view.layout(popleft, popbot, popright, popbot + (popbot - poptop));
                break;
            case RIGHT:
                view.setAlpha(1);
                view.layout(popright, poptop, (popright) + (popright - popleft), popbot);
                break;
            case CENTER:
                view.setAlpha(0);
                view.layout(popleft, poptop, popright, popbot);
                break;
        }
    }

    /**
     * Adds the root view, filling its host, to the page container root; does nothing when no
     * container root is found.
     */
    private void showContainerRootView() {
        if (mContainerRoot == null) {
            mContainerRoot = getContainerRoot();
        }
        if (mContainerRoot == null) {
            return;
        }
        mContainerRoot.addView(mRNView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return;
    }

    /**
     * Runs the appear or hide animation for the popup and, when the overlay is on, fades the
     * overlay alongside it; both use duration. If a needed view cannot be resolved, nothing
     * happens and no event is sent, and the state stays where update left it.
     */
    private void animate(final boolean appear) {
        final View popupView = reactContext.getUIImplementation().resolveView(popupNode.getReactTag());
        final View overlayView =
                overlay ? reactContext.getUIImplementation().resolveView(overlayNode.getReactTag()) : null;
        if (popupView == null || (overlay && overlayView == null)) {
            return;
        }
        // Event 2 marks the start of the appear animation and event 5 the start of the hide
        // animation.
        dispatchEvent(appear ? 2 : 5);
        if (appear) {
            // The hide path already set STATE_ANIMATION in update, so only the appear path sets it
            // here.
            updateState(STATE_ANIMATION);
        }
        // Center fades alpha between 0 and 1, while the other positions move the popup's layout;
        // animationEnd runs when either finishes.
        if (CENTER.equals(position)) {
            // center 动画
            popupView
                    .animate()
                    .alpha(appear ? 1 : 0)
                    .setDuration(duration)
                    .setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    animationEnd(appear);
                                }
                            })
                    .start();
        } else {
            // top/bottom/right 动画
            final ShadowNode popupNode = reactContext.getUIImplementation().resolveShadowNode(popupTag);
            // Read from the shadow node, so these are the final laid-out screen coordinates that
            // the slide starts from or returns to.
            final int left = popupNode.getScreenX();
            final int top = popupNode.getScreenY();
            final int width = popupNode.getScreenWidth();
            final int height = popupNode.getScreenHeight();
            int start, end;
            switch (position) {
                case TOP:
                    // The animated value is the popup's top edge, or its left edge for right. For
                    // bottom with top 1000 and height 800, appearing runs from 1800 to 1000 and
                    // hiding runs back from 1000 to 1800.
                    start = appear ? top - height : top;
                    end = appear ? top : top - height;
                    break;
                case RIGHT:
                    start = appear ? left + width : left;
                    end = appear ? left : left + width;
                    break;
                case BOTTOM:
                    start = appear ? top + height : top;
                    end = appear ? top : top + height;
                    break;
                // For an invalid position the animator runs from 0 to 0 and the update listener
                // moves nothing, so only animationEnd has an effect.
                default:
                    start = 0;
                    end = 0;
                    break;
            }
            final ValueAnimator animator = ValueAnimator.ofInt(start, end);

            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(duration);
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame lays out the popup directly at the same size, shifted to
                            // the current offset, without going through the shadow layout.
                            int offset = (Integer) (animation.getAnimatedValue());

                            if (isVerticalDirection()) {
                                popupView.layout(left, offset, left + width, offset + height);

                            } else if (RIGHT.equals(position)) {
                                popupView.layout(offset, top, offset + width, top + height);
                            }
                        }
                    });
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removed so that this listener handles the end only once per
                            // animator.
                            animator.removeListener(this);
                            animationEnd(appear);
                        }
                    });
            animator.start();
        }

        // 蒙层动画
        if (overlay && overlayView != null) {
            // The overlay fade has no end listener; completion is tracked only through the popup
            // animation.
            overlayView
                    .animate()
                    .alpha(appear ? 1f : 0f)
                    .setDuration(duration)
                    .start();
        }
    }

    // 动画结束触发的回调
    private void animationEnd(boolean appear) {
        // Finishes a transition. It is skipped when the state already shows the outcome (shown for
        // appear, hidden for hide), so a repeated end callback sends no second event. Otherwise it
        // sends event 3 (appeared) or 6 (hidden), detaches the root view after a hide, and settles
        // the state in STATE_LEAVE or STATE_HIDE.
        int curState = getState();
        if ((appear && curState == STATE_LEAVE) || (!appear && curState == STATE_HIDE)) {
            return;
        }
        dispatchEvent(appear ? 3 : 6);
        // Only a hide detaches the root view; after an appear it stays attached.
        if (!appear) {
            removeContainerRootView();
        }
        updateState(!appear ? STATE_HIDE : STATE_LEAVE);
    }

    /**
     * This root view reports its measure specs to the shadow tree and holds the popup's touch
     * logic: taps on the overlay close the popup, and so do downward slides when closeOnSlideDown
     * is set.
     */
    private RNRootView createRootView() {
        return new RNRootView(reactContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Passing the new specs to updateRootView on the native-modules thread lets the
                // shadow tree lay out the container again at the root view's size.
                reactContext.runOnNativeModulesQueueThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                reactContext
                                        .getUIImplementation()
                                        .updateRootView(
                                                getRootViewTag(),
                                                getWidthMeasureSpec(),
                                                getHeightMeasureSpec());
                            }
                        });
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                final int curState = getState();
                // Hit-tests the event point against the rendered views; comparing the result with
                // the fixed tags tells whether the touch is on the overlay or outside the popup on
                // the container or root.
                final int targetTag = TaskInfo.findTargetTag(motionEvent.getX(), motionEvent.getY(), mRNView);


                int action = motionEvent.getAction();
                // The down point is kept for both tap detection and slide distance, while the last
                // point is updated on every move to give per-move deltas.
                if (action == MotionEvent.ACTION_DOWN) {
                    // Remember where the motion event started
                    mLastMotionX = (int) motionEvent.getX();
                    mLastMotionY = (int) motionEvent.getY();
                    mDownX = (int) motionEvent.getX();
                    mDownY = (int) motionEvent.getY();
                    // Once armed, the flag stays true across gestures until a slide actually
                    // closes the popup.
                    if (!shouldCloseWhenSlideDown) {
                        shouldCloseWhenSlideDown = closeOnSlideDown && (curState == STATE_LEAVE);
                    }
                    return super.onInterceptTouchEvent(motionEvent);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = motionEvent.getX() - mLastMotionX;
                    float dy = motionEvent.getY() - mLastMotionY;

                    mLastMotionX = (int) motionEvent.getX();
                    mLastMotionY = (int) motionEvent.getY();

                    // Without slide-to-close, moves are never intercepted here.
                    if (!closeOnSlideDown) {
                        return super.onInterceptTouchEvent(motionEvent);
                    }

                    // Downward moves are intercepted so that onTouchEvent can measure the slide,
                    // except when a ScrollView in the popup can still scroll that way or, with no
                    // overlay, when the touch is outside the popup.
                    if (
                            dy < 0 ||  // 向上滑动不拦截
                                    canChildScroll(dx, dy) ||
                                    // 无蒙层时，落在弹窗外的滑动不拦截
                                    (!overlay && curState == STATE_LEAVE && isVerticalDirection() && (targetTag == containerTag || targetTag == rootTag))
                    ) {
                        return super.onInterceptTouchEvent(motionEvent);
                    }
                    return true;
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the overlay while the popup is shown sends event 7 and hides the
                    // popup; returning false leaves the up event with the child views.
                    if (overlay && curState == STATE_LEAVE &&
                            targetTag == overlayTag && isTapEvent(motionEvent)) {
                        dispatchEvent(7);
                        show(false);
                        return false;
                    }
                }

                return super.onInterceptTouchEvent(motionEvent);
            }

            @Override
            public boolean onTouchEvent(MotionEvent motionEvent) {
                TouchEventAop.recordTouchMove(this, motionEvent);
                int curState = getState();
                // Until the popup is fully shown, touches get the default handling.
                if (curState != STATE_LEAVE) {
                    return super.onTouchEvent(motionEvent);
                }
                // Touches on the overlay, or outside the popup when there is no overlay, are
                // returned unconsumed below.
                int targetTag = TaskInfo.findTargetTag(motionEvent.getX(), motionEvent.getY(), mRNView);

                // 无蒙层时，弹窗外的事件不消费
                if (!overlay && (targetTag == containerTag || targetTag == rootTag)) {
                    return false;
                }
                if (overlay && targetTag == overlayTag) { // 蒙层上的事件不消费
                    return false;
                }

                if (!closeOnSlideDown) {
                    return super.onTouchEvent(motionEvent);
                }
                if (!shouldCloseWhenSlideDown) {
                    return super.onTouchEvent(motionEvent);
                }

                // Measured from the down point, not the last move. At a density of 3, moving down
                // 40 pixels and 5 sideways passes both thresholds and hides the popup, while
                // moving 20 down does not.
                float dx = motionEvent.getX() - mDownX;
                float dy = motionEvent.getY() - mDownY;

                if (dy > criticalA && Math.abs(dx) < criticalB) {
                    shouldCloseWhenSlideDown = false;
                    show(false);
                    return true;
                }

                return super.onTouchEvent(motionEvent);
            }
        };
    }

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and used by isTapEvent and by the slide check in
     * onTouchEvent.
     */
    private int mDownX;
    private int mDownY;

    /**
     * Updated on every ACTION_DOWN and ACTION_MOVE, so move deltas are measured per event rather
     * than from the start.
     */
    private int mLastMotionX;
    private int mLastMotionY;

    /**
     * Converts both points to dp before taking the straight-line distance. For example, at density
     * 2 a move of 4 by 3 pixels is 2 by 1.5 dp, a distance of 2.5, so it counts as a tap.
     */
    private boolean isTapEvent(MotionEvent motionEvent) {
        // 按dp计算移动距离，不超过3视为点击
        double dis1 = Math.abs(PixelUtil.toDIPFromPixel(motionEvent.getX()) - PixelUtil.toDIPFromPixel(mDownX));
        double dis2 = Math.abs(PixelUtil.toDIPFromPixel(motionEvent.getY()) - PixelUtil.toDIPFromPixel(mDownY));
        double distance = Math.sqrt(Math.pow(dis1, 2) + Math.pow(dis2, 2));
        return distance <= 3;
    }

    /**
     * Checks only the first ScrollView found in the popup. A downward move (dy > 0) asks whether
     * it can still scroll toward its top (direction -1), and an upward move asks about its bottom
     * (direction 1). It returns false when the popup view or a ScrollView is missing.
     */
    private boolean canChildScroll(float dx, float dy) {
        final View popupView = reactContext.getUIImplementation().resolveView(popupNode.getReactTag());
        if (popupView == null) {
            return false;
        }
        ScrollView scrollView = findScrollView(popupView);
        if (scrollView == null) {
            return false;
        }

        return scrollView.canScrollVertically(dy > 0 ? -1 : 1);
    }

    /**
     * 在 popup 中找到第一个 scrollview
     */
    private ScrollView findScrollView(View popupView) {
        // Depth-first search: it checks the view itself first, then each child's subtree in order,
        // returning the first match or null.
        if (popupView instanceof ScrollView) {
            return (ScrollView) popupView;
        }

        if (popupView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) popupView).getChildCount(); i++) {
                View childView = ((ViewGroup) popupView).getChildAt(i);
                ScrollView scrollView = findScrollView(childView);
                if (scrollView != null) {
                    return scrollView;
                }
            }
        }
        return null;
    }

    /**
     * Only updates the flag; the popup changes when update runs. It returns false, rejecting the
     * value, while a transition is in progress.
     */
    public boolean setShow(boolean show) {
        if (!isStateReady()) {
            return false;
        }
        this.show = show;
        return true;
    }

    /**
     * These are the states in which a show is already underway; STATE_LEAVE is not among them, so
     * a show while settled re-applies the styles.
     */
    private boolean isShowing() {
        int curState = getState();
        return curState == STATE_SET_INITIAL_STYLE ||
                curState == STATE_ANIMATION ||
                curState == STATE_SET_SHOW_STYLE;
    }

    /**
     * Uses the parent of the MultiLayerPage's cover view container as the host; returns null when
     * the renderer's content view has no MultiLayerPage ancestor.
     */
    private FrameLayout getContainerRoot() {
        // 找到最近的父亲 MultiLayerPage，在其中展示弹窗
        View pageView = findMultiLayerPageAncestor(
                reactContext.getRuntimeDelegate().getRenderer().getRendererView().getContentView());
        if (pageView != null) {
            MultiLayerPage multiLayerPage = (MultiLayerPage) pageView;
            return (FrameLayout) multiLayerPage.getCoverViewContainer().getParent();
        } else {
            return null;
        }
    }

    /**
     * Removes the root view only when it is currently a child of that host, so a second call or a
     * missing host does nothing.
     */
    private void removeContainerRootView() {
        if (mContainerRoot == null) {
            mContainerRoot = getContainerRoot();
        }
        if (mContainerRoot == null) {
            return;
        }
        if (mRNView.getParent() == mContainerRoot) {
            mContainerRoot.removeView(mRNView);
        }
        return;
    }

    /**
     * Walks up the parent chain starting from the view's parent, so the view itself is never
     * returned, and stops with null when a parent is not a View.
     */
    public View findMultiLayerPageAncestor(View view) {
        if (view == null) {
            return null;
        }
        final View parentView = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parentView == null) {
            return null;
        }
        if (parentView instanceof MultiLayerPage) {
            return parentView;
        }
        return findMultiLayerPageAncestor(parentView);
    }

    /**
     * Applies to the next animation; rejected during a transition.
     */
    public boolean setDuration(long duration) {
        if (!isStateReady()) {
            return false;
        }
        this.duration = duration;
        return true;
    }

    /**
     * Returns false both during a transition and when the value is unchanged, so true means the
     * flag actually flipped; the container children follow on the next setStyles.
     */
    public boolean setOverlay(boolean overlay) {
        if (!isStateReady()) {
            return false;
        }
        if (this.overlay == overlay) {
            return false;
        }
        this.overlay = overlay;
        return true;
    }

    /**
     * An invalid value is reported to the runtime's exception handler but is still stored, and the
     * method still returns true.
     */
    public boolean setPosition(String position) {
        if (!isStateReady()) {
            return false;
        }
        // After the value is stored, a hidden popup that was shown before has its show flag
        // switched on, so the next update presents it at the new position.
        this.position = position;
        // 非首次隐藏时，定位变化后进行修正
        if (!show && firstShown) {
            // 强制显示一次，那么它也可以进行动画
            setShow(true);
        }

        if (!isPositionValid()) {
            reactContext.getRuntimeDelegate()
                    .handleException(new IllegalArgumentException("Invalid position: " + position));
        }
        return true;
    }

    /**
     * The settled states, fully shown or hidden; setters check this so that values cannot change
     * mid-animation.
     */
    private boolean isStateReady() {
        int curState = getState();
        return curState == STATE_LEAVE || curState == STATE_HIDE;
    }

    public boolean setRound(boolean round) {
        if (!isStateReady()) {
            return false;
        }
        this.round = round;
        return true;
    }

    /**
     * Unlike the other setters, this one is accepted in any state, and the touch handlers read it
     * on each event.
     */
    public void setCloseOnSlideDown(boolean closeOnSlideDown) {
        this.closeOnSlideDown = closeOnSlideDown;
    }

    public boolean setOverlayStyle(String overlayStyle) {
        if (!isStateReady()) {
            return false;
        }
        this.overlayStyle = overlayStyle;
        return true;
    }

    public boolean setCustomStyle(String customStyle) {
        if (!isStateReady()) {
            return false;
        }
        this.customStyle = customStyle;
        return true;
    }

    /**
     * A plain atomic set with no transition check; callers decide the order.
     */
    public void updateState(int state) {
        mState.set(state);
    }

    public int getState() {
        return mState.get();
    }

    /**
     * Removes the first occurrence of each given class and writes the list back space-joined; the
     * copy is needed because stringToList returns a fixed-size list.
     */
    private void removeClasses(ShadowNode node, List<String> newClasses) {
        List<String> classes = new ArrayList<>(stringToList(node.getClassName()));
        for (String cls : newClasses) {
            classes.remove(cls);
        }
        node.setClassName(listToString(classes));
    }

    private void removeClass(ShadowNode node, String newClass) {
        removeClasses(node, Collections.singletonList(newClass));
    }

    /**
     * Appends each class not already present and keeps the existing order, so adding the same
     * class twice leaves one copy.
     */
    private void addClasses(ShadowNode node, List<String> newClasses) {
        List<String> classes = new ArrayList<>(stringToList(node.getClassName()));
        for (String cls : newClasses) {
            if (!classes.contains(cls)) {
                classes.add(cls);
            }
        }
        node.setClassName(listToString(classes));
    }

    private void addClasses(ShadowNode node, String newClass) {
        addClasses(node, Collections.singletonList(newClass));
    }

    /**
     * Splits on runs of whitespace; null or empty input yields an empty list. The result is
     * fixed-size, so callers copy it before changing it.
     */
    public static List<String> stringToList(String classStr) {
        if (classStr == null || classStr.isEmpty()) {
            return Arrays.asList();
        }
        return Arrays.asList(classStr.split("\\s+"));
    }

    /**
     * Joins with single spaces, so ["a", "b"] becomes "a b"; null or empty input gives an empty
     * string.
     */
    public static String listToString(List<String> classes) {
        if (classes == null || classes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String cls : classes) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(cls);
        }
        return sb.toString();
    }

    public void setPageContainerView(PageContainerView pageContainerView) {
        this.pageContainerView = pageContainerView;
    }

    // 将子 view 添加到 popup 中
    public void addView(View child, int index) {
        // Adds the child directly to the popup's native view at the given index; does nothing when
        // the popup view is not resolved.
        ViewGroup root = (ViewGroup) reactContext.getUIImplementation().resolveView(popupTag);
        if (root == null) {
            return;
        }
        root.addView(child, index);
    }

    // 向 pageContainer 派发事件
    private void dispatchEvent(int state) {
        // Events are dropped silently until the context, the view, the node and the popup view all
        // exist. The codes used are 1 show requested, 2 appear starts, 3 appeared, 4 hide
        // requested, 5 hide starts, 6 hidden, 7 overlay tapped.
        if (reactContext == null || pageContainerView == null
                || pageContainerNode == null
                || reactContext.getUIImplementation().resolveView(popupTag) == null) {
            return;
        }
        reactContext.getUIManagerModule().getEventDispatcher()
                .dispatchEvent(PageContainerEvent.obtain(pageContainerNode.getReactTag(), state, pageContainerView));
    }

    /**
     * Replaces the popup's children with the given tags; a null array is ignored, and no update
     * batch is dispatched here.
     */
    public void setChildren(ReadableArray viewsArray) {
        if (viewsArray != null) {
            reactContext.getUIImplementation().setChildren(popupTag, viewsArray);
        }
    }

    /**
     * 对 popup 节点的子节点进行增删移动，并提交更新
     *
     * @param moveFrom
     * @param moveTo
     * @param addChildTags
     * @param addAtIndices
     * @param removeFrom
     */
    public void manageChildren(ReadableArray moveFrom, ReadableArray moveTo, ReadableArray addChildTags,
            ReadableArray addAtIndices, ReadableArray removeFrom) {
        reactContext.getUIImplementation()
                .manageChildren(popupTag, moveFrom, moveTo, addChildTags, addAtIndices, removeFrom);
        // Batch id -1 differs from batchId, so this commit never triggers the show listener.
        reactContext.getUIManagerModule().dispatchViewUpdates(-1);
    }

    /**
     * Forwards each view-update dispatch to the callback after recording its batch id, so the
     * callback can check which batch just went out.
     */
    private static class RootViewStateListener implements UIManagerListener {
        private final Runnable callback;

        public RootViewStateListener(Runnable callback) {
            this.callback = callback;
        }

        /**
         * Holds -1 until the first dispatch, then the id of the latest batch.
         */
        private int state = -1;

        @Override
        public void didDispatchViewUpdates(int batchId) {
            // With a null callback, the batch id is not recorded either.
            if (callback != null) {
                state = batchId;
                callback.run();
            }
        }

        public int getState() {
            return state;
        }

        @Override
        public void willDispatchViewUpdates() {
        }
    }
}
