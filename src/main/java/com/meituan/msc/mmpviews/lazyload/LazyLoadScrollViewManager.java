/*
 * Registers the "MSCLazyLoadScrollView" view type. It builds a LazyLoadScrollView wrapped in a
 * ListRefreshNestedView and supplies MPLazyLoadShadowNode for layout. Scroll props go to the inner
 * view through getInnerView(), and refresher props go to the wrapper. The refresherTriggered
 * setter only buffers its value, which is applied after the rest of the update transaction. Both
 * onAfterUpdateTransaction overloads call applyViewState to do this.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.list.ListRefreshNestedView;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class LazyLoadScrollViewManager extends MPShellDelegateViewGroupManager {

  /**
   * Held on the manager rather than per view, so the next applyViewState call consumes it,
   * whichever view that call runs for.
   */
  private boolean refresherTriggeredValue;
  // flag to mark this property has been set
  private boolean refresherTriggerPending;

  @NonNull
  @Override
  public String getName() {
    return "MSCLazyLoadScrollView";
  }

  @NonNull
  protected ListRefreshNestedView<LazyLoadScrollView> createView(@NonNull ViewContext context) {
    return null;
  }

  protected ListRefreshNestedView<LazyLoadScrollView> createLazyLoadView(
      int viewId,
      @NonNull ViewContext context,
      @Nullable ViewProps initialProps) {
    // null when there are no initial props or no scrollY key. In both cases, as with a falsy
    // value, the view is built with the flag false.
    Boolean scrollYFlag = initialProps == null || !initialProps.hasKey("scrollY") ?
        null :
        DynamicValueConverter.isTruthy(initialProps.getDynamic("scrollY"));
    LazyLoadScrollView view = new LazyLoadScrollView(viewId, context, scrollYFlag != null && scrollYFlag);
    return new ListRefreshNestedView<>(context, view);
  }

  @NonNull
  @Override
  protected View createViewInstance(@NonNull ViewContext context) {
    return createView(context);
  }

  @Override
  protected View createViewInstance(int viewId, @NonNull ViewContext context,
                   @Nullable ViewProps initialProps) {
    // The view id and initial props are needed so scrollY can be read at creation time.
    return createLazyLoadView(viewId, context, initialProps);
  }

  @ReactProp(name = "scrollEnabled", defaultBoolean = true)
  @Deprecated
  public void setScrollEnabled(ListRefreshNestedView<LazyLoadScrollView> view, boolean scrollEnabled) {
    view.getInnerView().setScrollEnabled(scrollEnabled);
  }

  @ReactProp(name = "upperThreshold")
  public void setUpperThreshold(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic upperThreshold) {
    // Converted to pixels, then truncated to int.
    view.getInnerView().setUpperThreshold((int) DynamicValueConverter.dynamicToPixels(upperThreshold));
  }

  @ReactProp(name = "lowerThreshold")
  public void setLowerThreshold(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic lowerThreshold) {
    view.getInnerView().setLowerThreshold((int) DynamicValueConverter.dynamicToPixels(lowerThreshold));
  }

  @ReactProp(name = "scrollTop")
  public void setScrollTop(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic scrollTop) {
    double top = DynamicValueConverter.dynamicToPixels(scrollTop);
    view.getInnerView().setScrollTop(top);
  }

  @ReactProp(name = "triggerLoadMoreThreshold")
  public void setTriggerLoadMoreThreshold(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic triggerLoadMoreThreshold) {
    // A plain number with no pixel conversion, unlike scrollTop and scrollLeft.
    double threshold = DynamicValueConverter.dynamicToNumber(triggerLoadMoreThreshold);
    view.getInnerView().setTriggerLoadMoreThreshold(threshold);
  }

  @ReactProp(name = "preloadContentSizeRatio")
  public void setPreloadContentSizeRatio(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic preloadContentSizeRatio) {
    double preload = DynamicValueConverter.dynamicToNumber(preloadContentSizeRatio);
    view.getInnerView().setPreloadContentSizeRatio(preload);
  }

  @ReactProp(name = "scrollLeft")
  public void setScrollLeft(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic scrollLeft) {
    double left = DynamicValueConverter.dynamicToPixels(scrollLeft);
    view.getInnerView().setScrollLeft(left);
  }

  @ReactProp(name = "scrollWithAnimation")
  public void setScrollWithAnimation(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic scrollWithAnimation) {
    boolean wa = DynamicValueConverter.isTruthy(scrollWithAnimation);
    view.getInnerView().setScrollWithAnimation(wa);
  }

  @ReactProp(name = "refresherEnabled")
  public void setRefresherEnabled(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic refresherEnabled) {
    view.setRefresherEnable(DynamicValueConverter.isTruthy(refresherEnabled));
  }

  @ReactProp(name = "refresherThreshold")
  public void refresherThreshold(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic refresherThreshold) {
    // The number is taken as density-independent units and converted to pixels.
    view.setRefresherThreshold(PixelUtil.toPixelFromDIP(DynamicValueConverter.dynamicToNumber(refresherThreshold)));
  }

  @ReactProp(name = "refresherBackground")
  public void setRefresherBackground(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic background) {
    // A null or non-string value leaves the current background unchanged.
    if (background == null) {
      return;
    }

    if (background.getType() == ReadableType.String) {
      view.setRefresherBackground(background.asString());
    }
  }

  @ReactProp(name = "refresherDefaultStyle")
  public void setRefresherDefaultStyle(ListRefreshNestedView<LazyLoadScrollView> view, String refresherDefaultStyle) {
    view.setRefresherDefaultStyle(refresherDefaultStyle);
  }

  @ReactProp(name = "refresherTriggered")
  public void setRefresherTriggered(ListRefreshNestedView<LazyLoadScrollView> view, Dynamic refresherTriggered) {
    // A null value leaves both fields untouched, so nothing gets applied.
    if (refresherTriggered == null) return;
    refresherTriggeredValue = DynamicValueConverter.isTruthy(refresherTriggered);
    // applied in onAfterUpdateTransaction
    refresherTriggerPending = true;
  }


  @Override
  protected void onAfterUpdateTransaction(@NonNull ViewGroup view) {
    applyViewState((ListRefreshNestedView<LazyLoadScrollView>) view);
  }

  @Override
  protected void onAfterUpdateTransaction(@NonNull View view) {
    applyViewState((ListRefreshNestedView<LazyLoadScrollView>) view);
  }

  protected void applyViewState(@NonNull ListRefreshNestedView<LazyLoadScrollView> view) {
    // Base handling runs first, then the buffered trigger, so the trigger lands after the other
    // props of the same transaction.
    super.onAfterUpdateTransaction(view);
    if (refresherTriggerPending) {
      view.setRefresherTriggered(refresherTriggeredValue);
    }
    // Cleared even when nothing was pending, so each buffered value is applied once.
    refresherTriggerPending = false;
    view.onPropsUpdated();
    if (view.isNestedScrollConfigurable()) {
      // Nested scrolling changes only when the wrapper allows configuring it.
      view.getInnerView().setNestedScrollingEnabled(!view.isNestedScrollDisabled());
    }
  }

  @Override
  public int getChildCount(ViewGroup root) {
    // Reports 1 when a refresher view exists and 0 otherwise, whatever the inner list holds.
    return getRefresherVisibility((ListRefreshNestedView<LazyLoadScrollView>) root);
  }

  public int getRefresherVisibility(
      ListRefreshNestedView<LazyLoadScrollView> view) {
    if (view.getRefresherView() == null) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public MPLayoutShadowNode createLayoutShadowNode() {
    // Its dispose removes the controller registered for this tag.
    return new MPLazyLoadShadowNode();
  }

  @Override
  public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
    return MPLazyLoadShadowNode.class;
  }

  @Override
  public ShadowNode createShadowNodeInstance() {
    return createLayoutShadowNode();
  }
}
