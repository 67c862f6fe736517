/*
 * Hosts one MSI-provided view inside an MSC view group and keeps its size in step with the page
 * layout, with extra handling for auto-height text inputs. When the per-page render flag is on,
 * requestLayout, onMeasure and onLayout measure the child with an unspecified height under
 * autoHeight, and a changed height goes out as a size event through dispatchHeightChange. For an
 * EditText child, text changes that alter the line count set heightLimitReached, which
 * measureAndLayoutView consumes to hold growth at the CSS max-height read from the shadow node on
 * the native modules thread. When the flag is off, the child is simply measured and laid out to
 * the group's exact size. Broadcast MSI events carrying this view's id are re-dispatched as view
 * events, taps on "MSCInput" request focus through ApiPortal, and host destroy detaches listeners
 * and destroys a lifecycle-aware child.
 */
package com.meituan.msc.mmpviews.msiviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;

import com.meituan.android.msc.csslib.BinaryStyleDecoder;
import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.MSCRuntimeException;
import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.jse.bridge.LifecycleEventListener;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.label.LabelTapEvent;
import com.meituan.msc.mmpviews.label.LabelTapHandler;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.shell.PropSetter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.SizeChangeEvent;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.MsiEventListener;
import com.meituan.msi.view.MsiLifecycleView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * The group registers itself as the child's TextWatcher, as a host lifecycle listener on the
 * ReactContext, and as the target of MSI broadcasts and label taps.
 */
public class MSCMSIViewGroup extends MPBaseViewGroup implements TextWatcher, LifecycleEventListener, LabelTapHandler, PropSetter, MsiEventListener {
    /**
     * Compared against "MSCInput" to decide whether label taps are handled.
     */
    private String componentName;
    /**
     * The single hosted child, null until setMsiView runs, which is why the layout paths check it
     * for null.
     */
    private View msiView;
    private boolean autoHeight = false;
    /**
     * Starts at -1, then takes the group height in requestLayout and the child's measured height
     * in onLayout, so onLayout can tell a real height change from a repeat.
     */
    private int cachedHeight = -1;
    /**
     * Starts at -1 so the first line count read from a laid-out EditText always counts as a
     * change.
     */
    private int lastLineCount = -1;
    /**
     * Set on each line-count change and cleared when measureAndLayoutView applies the max-height
     * cap, so the cap runs at most once per change.
     */
    private boolean heightLimitReached = false;
    /**
     * Kept only so onHostDestroy can remove the insets listener it installed.
     */
    private View insetsDecorView;

    public MSCMSIViewGroup(Context context, String componentName) {
        super(context);
        this.componentName = componentName;
        // Only a ReactContext gets a lifecycle listener, so with any other context onHostDestroy
        // never runs.
        if (context instanceof ReactContext) {
            ((ReactContext)context).addLifecycleEventListener(this);

            // setOnApplyWindowInsetsListener needs API 20. Any missing activity, window or decor
            // view returns early, leaving the lifecycle listener registered but no insets
            // listener.
            if (isRenderPageEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                ReactContext reactContext = (ReactContext)context;
                Activity currentActivity = reactContext.getCurrentActivity();
                if (null == currentActivity) {
                    return;
                }
                Window window = currentActivity.getWindow();
                if (null == window) {
                    return;
                }
                View decorView = window.getDecorView();
                if (null == decorView) {
                    return;
                }
                insetsDecorView = decorView;
                // Installing a listener replaces the decor view's own insets handling, so the
                // callback re-measures this group at its current size and then calls
                // v.onApplyWindowInsets to keep the default behaviour.
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        remeasureWithCurrentSize();
                        return v.onApplyWindowInsets(insets);
                    }
                });
            }
        }
    }

    /**
     * Acts only on an actual change. requestLayout then reaches measureAndLayoutView with the new
     * mode.
     */
    public void setAutoHeight(boolean autoHeight) {
        if (this.autoHeight != autoHeight) {
            this.autoHeight = autoHeight;
            addTextWatcherIfNeeded();
            requestLayout();
        }
    }

    /**
     * The child is added once and, if lifecycle-aware, told onCreate immediately.
     */
    public void setMsiView(View view) {
        msiView = view;
        addView(view);
        if (view instanceof MsiLifecycleView) {
            ((MsiLifecycleView) view).onCreate();
        }

        if (isRenderPageEnabled()) {
            addTextWatcherIfNeeded();
        } else {
            // With the render flag off, onLayout returns early, so this listener is what stretches
            // the child to fill the group after each layout change.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    layoutMsiView(0, 0, v.getWidth(), v.getHeight());
                }
            });
        }
    }

    public View getMsiView() {
        return msiView;
    }

    /**
     * Work is posted to the child's queue, so it runs after the current pass with the width and
     * height captured at call time.
     */
    public void measureAndLayoutView(View view, int width, int height) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isRenderPageEnabled()) {
                    // Under autoHeight the child picks its own height; otherwise it is forced to
                    // the given height. The width is always exact.
                    int heightMode = autoHeight ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMode);
                    boolean disableMinMaxHeight = isAutoHeightMinMaxDisabled();

                    int fWidth = view.getMeasuredWidth();
                    int fHeight = view.getMeasuredHeight();

                    // For an auto-height EditText with min/max handling on, onMeasure and onLayout
                    // place the child, so no direct layout happens here.
                    if (!isAutoHeightInput() || disableMinMaxHeight) {
                        // Under autoHeight the bounds follow the new measured size; otherwise the
                        // child keeps its current bounds and is only re-laid out.
                        int right = autoHeight ? view.getLeft() + fWidth : view.getRight();
                        int bottom = autoHeight ? view.getTop() + fHeight : view.getBottom();
                        view.layout(view.getLeft(), view.getTop(), right, bottom);
                    }

                    // Nothing further happens unless the child's height differs from the height
                    // the group passed in.
                    if (autoHeight && fHeight != height) {
                        // With min/max handling off, the group resizes itself to the child's
                        // height, keeping its top, and no size event is sent.
                        if (disableMinMaxHeight) {
                            MSCMSIViewGroup.this.measure(
                                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(fHeight, MeasureSpec.EXACTLY));
                            MSCMSIViewGroup.this.layout(
                                    MSCMSIViewGroup.this.getLeft(),
                                    MSCMSIViewGroup.this.getTop(),
                                    MSCMSIViewGroup.this.getRight(),
                                    MSCMSIViewGroup.this.getTop() + fHeight);
                            MSCMSIViewGroup.this.invalidate();
                        } else {
                            JSONObject maxMinHeightList = getMaxHeight();
                            // The cap applies only when a line-count change is pending and the
                            // height exceeds maxHeight. A missing maxHeight defaults to
                            // Integer.MAX_VALUE, so it never triggers. For example, with maxHeight
                            // 150 and a new line pushing fHeight to 180, the flag is cleared and
                            // the child is pinned.
                            if (maxMinHeightList != null && fHeight > maxMinHeightList.optInt("maxHeight", Integer.MAX_VALUE) && heightLimitReached) {
                                // maxHeight was stored as a double, and optInt truncates it, so
                                // 150.7 becomes 150.
                                final int maxHeight = maxMinHeightList.optInt("maxHeight");
                                heightLimitReached = false;
                                msiView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This first tries scrolling the cursor line into the
                                        // group's height. Only when no scroll was needed is the
                                        // child forced to exactly maxHeight.
                                        if (!scrollToCursor(height)) {
                                            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                                            view.layout(view.getLeft(), view.getTop(), view.getLeft() + fWidth, view.getTop() + maxHeight);
                                            view.invalidate();
                                        }
                                    }
                                });
                            } else {
                                // Any other height difference is reported to the page as the new
                                // size.
                                dispatchHeightChange(fHeight);
                            }
                        }
                    }
                } else {
                    // With the render flag off, the child is forced to the exact size and re-laid
                    // out within its existing bounds.
                    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                }
            }
        });
    }

    private boolean isAutoHeightInput() {
        return autoHeight && msiView instanceof EditText;
    }

    /**
     * Returns true only when it actually scrolled. For example, with the cursor line bottom at
     * 420, scrollY 100 and maxHeight 300, the visible bottom of 320 exceeds 300, so it scrolls to
     * 120. It returns false before the text has a layout.
     */
    private boolean scrollToCursor(int maxHeight) {
        if (!(msiView instanceof EditText)) {
            return false;
        }

        EditText editText = (EditText) msiView;

        int selectionStart = editText.getSelectionStart();

        Layout layout = editText.getLayout();
        if (null != layout) {
            int line = layout.getLineForOffset(selectionStart);
            int cursorBottom = layout.getLineBottom(line);

            if (cursorBottom - editText.getScrollY() > maxHeight) {
                editText.scrollTo(0, cursorBottom - maxHeight);
                return true;
            }
        }

        return false;
    }

    private void addTextWatcherIfNeeded() {
        // The watcher is attached only for an auto-height EditText with min/max handling on, which
        // is the only case that uses heightLimitReached.
        if (autoHeight && !isAutoHeightMinMaxDisabled() && msiView instanceof EditText) {
            ((EditText) msiView).addTextChangedListener(this);
        }
    }

    /**
     * Blocks the calling thread until the native modules queue has read the computed styles for
     * this view's CSS node.
     */
    private JSONObject getMaxHeight() {
        ReactContext reactContext = (ReactContext) getContext();
        final ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(getId());
        Future<JSONObject> future = reactContext.callOnNativeModulesQueueThread(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String cssResult = CSSParserNative.cssGetAllCalculatedStyles(shadowNode.getCssNode());
                JSONObject cssJSON = new JSONObject(cssResult);
                JSONObject returnJSON = new JSONObject();
                // Computed styles are keyed by the numeric style id written as a string.
                String maxHeightStr = cssJSON.optString("" + BinaryStyleDecoder.StyleProperty.MaxHeight.getStyleId());
                String minHeightStr = cssJSON.optString("" + BinaryStyleDecoder.StyleProperty.MinHeight.getStyleId());

                // Only values ending in "px" are used: the suffix is stripped and the rest parsed
                // as a double. Other units leave the key absent, and a parse error surfaces as
                // ExecutionException.
                if (!TextUtils.isEmpty(maxHeightStr) && maxHeightStr.endsWith("px")) {
                    returnJSON.put("maxHeight", Double.parseDouble(maxHeightStr.substring(0, maxHeightStr.length() - 2)));
                }
                if (!TextUtils.isEmpty(minHeightStr) && minHeightStr.endsWith("px")) {
                    returnJSON.put("minHeight", Double.parseDouble(minHeightStr.substring(0, minHeightStr.length() - 2)));
                }
                return returnJSON;
            }
        });

        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns null after a failure or interrupt, and an empty object when neither limit is set
        // in px.
        return null;
    }

    private boolean isAutoHeightMinMaxDisabled() {
        boolean disableMinMaxHeight = false;
        // Outside a ReactContext, min/max handling counts as enabled.
        if (getContext() instanceof ReactContext) {
            disableMinMaxHeight = ((ReactContext) getContext()).getRuntimeDelegate().disableAutoHeightMinMaxHeightList();
        }
        return disableMinMaxHeight;
    }


    @Override
    public void requestLayout() {
        super.requestLayout();

        // With the render flag on, the child is only re-laid out once the group has a positive
        // size, so nothing is posted before the first layout.
        if (isRenderPageEnabled()) {
            cachedHeight = getHeight();

            if (null != msiView && getWidth() > 0 && cachedHeight > 0) {
                measureAndLayoutView(msiView, getWidth(), cachedHeight);
            }
        } else {
            if (null != msiView) {
                measureAndLayoutView(msiView, getWidth(), getHeight());
            }
        }
    }

    /**
     * Used by onLayout and the layout-change listener. measureAndLayoutView calls the child
     * directly instead.
     */
    protected void layoutMsiView(int l, int t, int r, int b) {
        msiView.layout(l, t, r, b);
    }

    protected void measureMsiView(int wSpec, int hSpec) {
        msiView.measure(wSpec, hSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // && binds before ||, so this branch covers an auto-height EditText with min/max handling
        // on, or any case with the render flag off. Group and child both take the exact spec sizes
        // here.
        if (isAutoHeightInput() && !isAutoHeightMinMaxDisabled() || !isRenderPageEnabled()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            if (null == msiView) {
                return;
            }
            measureMsiView(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if (null != msiView) {
                // The child may be narrower than the group, and under autoHeight its own height
                // becomes the group's measured height. With no child, the size set by
                // super.onMeasure stands.
                measureMsiView(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), (autoHeight ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)));
                int measuredWidth = msiView.getMeasuredWidth();
                int measuredHeight = msiView.getMeasuredHeight();

                setMeasuredDimension(width, (autoHeight ? measuredHeight : height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isRenderPageEnabled()) {
            return;
        }

        if (null != msiView) {
            int measuredHeight = msiView.getMeasuredHeight();
            // The child sits at the top-left, takes the full width and keeps its own measured
            // height.
            layoutMsiView(0, 0, r - l, measuredHeight);
            // It reports when the child's height differs from the group's laid-out height or the
            // cached value. For example, a group 100 tall whose child measures 140 caches 140 and
            // reports 140. A later layout at 140 with the child still 140 reports nothing.
            if (autoHeight && (measuredHeight != b - t || measuredHeight != cachedHeight)) {
                cachedHeight = measuredHeight;
                if (!isAutoHeightMinMaxDisabled()) {
                    dispatchHeightChange(measuredHeight);
                }
            }
        }
    }

    /**
     * Forcing measure and layout at the current bounds reruns onMeasure and onLayout, which may
     * send a height change.
     */
    public void remeasureWithCurrentSize() {
        if (!isRenderPageEnabled()) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    /**
     * Undoes the constructor's registrations and destroys a lifecycle-aware child. The child is
     * not removed from the group.
     */
    @Override
    public void onHostDestroy() {
        Context context = getContext();
        if (context instanceof ReactContext) {
            ((ReactContext) context).removeLifecycleEventListener(this);
        }
        if (insetsDecorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            insetsDecorView.setOnApplyWindowInsetsListener(null);
            insetsDecorView = null;
        }
        if (msiView instanceof MsiLifecycleView) {
            ((MsiLifecycleView) msiView).onDestroy();
        }
    }

    /**
     * Resume is forwarded only through this method; onHostResume leaves the child alone.
     */
    public void resumeMsiView() {
        if (msiView instanceof MsiLifecycleView) {
            ((MsiLifecycleView) msiView).onResume();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Per Path.addRoundRect, the radii array holds x/y pairs for the four corners.
        float[] radius = getDelegate().getCornerRadii();
        if (radius != null) {
            Path path = new Path();
            // The clip covers the content box: it is offset by padding and sized to the content
            // width and height.
            RectF rect = new RectF(getDelegate().getPaddingLeft(), getDelegate().getPaddingTop(), getDelegate().getPaddingLeft()
                    + getDelegate().getContentWidth(), getDelegate().getPaddingTop() + getDelegate()
                    .getContentHeight());
            path.addRoundRect(rect, radius, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.INTERSECT);
        }
        // The delegate's drawing brackets the default view drawing.
        getDelegate().beginDraw(canvas);
        super.onDraw(canvas);
        getDelegate().endDraw(canvas);
    }

    @Override
    public void onEventReceived(String name, String msg) {

    }

    @Override
    public void onBroadcastEvent(EventType eventType, String name, String msg, BroadcastEvent msiEvent) {
        Map<String, String> uiData = msiEvent.getUiData();
        // Events without a viewId are logged and dropped.
        if (null == uiData || uiData.isEmpty() || !uiData.containsKey("viewId")) {
            MSCLogger.error("MSCMSIViewGroup", null, "[dispatch] uiData null,name:", name, ",msg:", msg, ",uiData:", uiData);
            return;
        }

        int tag = -1;
        int pageId = -1;

        try {
            String tagStr = uiData.get("viewId");
            // The tag is parsed before pageId. If pageId is missing, the parse error is logged,
            // but the event still goes out with pageId -1.
            tag = Integer.parseInt(tagStr);
            pageId = Integer.parseInt(uiData.get("pageId"));
        } catch (Throwable e) {
            MSCLogger.error("MSCMSIViewGroup", e, "[dispatch]");
        }

        // A viewId that fails to parse leaves the tag at -1 and throws.
        if (tag == -1) {
            throw new MSCRuntimeException("[MSIViewManager@dispatchEvent] view tag null!");
        }

        // Events addressed to other views are ignored.
        if (tag != getId()) {
            return;
        }

        JSONObject jsMsg = null;
        Object data = msiEvent.getData();
        // A JSONObject payload is used as is, null becomes an empty object, and anything else is
        // converted to a JSON string and re-parsed. A failed conversion also falls back to an
        // empty object.
        try {
            if (data instanceof JSONObject) {
                jsMsg = (JSONObject) data;
            } else if (data == null) {
                jsMsg = new JSONObject();
            } else {
                jsMsg = new JSONObject(ConversionUtil.toJsonString(data));
            }
        } catch (Throwable e) {
            MSCLogger.error("MSCMSIViewGroup", e, "[dispatch]");
        }

        if (jsMsg == null) {
            jsMsg = new JSONObject();
        }
        MSCWritableMap writableMap = new MSCWritableMap(jsMsg);
        ReactContext context = (ReactContext) getContext();
        if (context != null) {
            context.getUIManagerModule().getEventDispatcher().dispatchEvent(new MSIViewEvent(name, tag, writableMap, this));
        } else {
            MSCLogger.error("[MSIViewManager@dispatch]", null,
                    "dispatch msi view event ,but ReactContext null", pageId, name, tag, writableMap);
        }
    }

    /**
     * Width and height go out in dp. The event holds only a weak reference, so a queued event does
     * not keep the view alive.
     */
    private void dispatchHeightChange(int heightChange) {
        WritableMap map = Arguments.createMap();
        map.putDouble("width", PixelUtil.pxToDp(getWidth()));
        map.putDouble("height", PixelUtil.pxToDp(heightChange));
        SizeChangeEvent sizeChangeEvent = new SizeChangeEvent(getId(), map);
        sizeChangeEvent.viewRef = new WeakReference<>(this);

        // The map is built first, but nothing is dispatched outside a ReactContext.
        if (!(getContext() instanceof ReactContext)) {
            return;
        }

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getUIManagerModule().getSizeEventDispatcher().dispatchEvent(sizeChangeEvent);
    }

    private boolean isRenderPageEnabled() {
        // The flag is looked up on every call for the page id derived from the context.
        return MSCRenderPageConfig.getEnableTextAreaAutoHeight(PageConfig.getPageId(getContext()));
    }

    @Override
    public boolean isTapEnabled() {
        return TextUtils.equals("MSCInput", componentName);
    }

    @Override
    public boolean handleTap(LabelTapEvent tapEvent) {
        if (!isTapEnabled()) {
            return false;
        }

        if (!(getContext() instanceof ReactContext)) {
            return false;
        }
        ReactContext context = (ReactContext) getContext();
        if (context.getRuntimeDelegate() == null) {
            return false;
        }
        ApiPortal apiPortal = context.getRuntimeDelegate().getApiPortal();
        if (apiPortal == null) {
            return false;
        }

        int nativeTag = getId();
        int pageId = PageConfig.getPageId(context);

        // focus js msg
        JSONObject params = new JSONObject();
        try {
            params.put("focus", true);
        } catch (Exception e) {
            MSCLogger.info("[MSCMSIViewGroup]", String.format("fail to create input json, err[%s]", e));
        }

        apiPortal.updateView(msiView, String.valueOf(nativeTag), String.valueOf(pageId), params);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLineCount();
    }

    /**
     * Nothing happens until the EditText has a layout. Any change in line count, up or down, marks
     * the cap as pending for measureAndLayoutView.
     */
    private void updateLineCount() {
        if (!(msiView instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) msiView;
        Layout textLayout = editText.getLayout();
        if (null == textLayout) {
            return;
        }

        int newLineCount = editText.getLineCount();
        if (lastLineCount != newLineCount) {
            lastLineCount = newLineCount;
            heightLimitReached = true;
        }
    }
}
