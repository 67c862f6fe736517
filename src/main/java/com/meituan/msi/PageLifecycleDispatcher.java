/*
 * Fans page lifecycle calls out to three receivers fixed at construction: an API lifecycle, an API
 * callback and a view lifecycle manager. The four page states (create, show, hide, destroy) reach
 * all three in that order. Page events that carry a page id reach only the API lifecycle and then
 * the view manager. Ending or finishing an event also makes the view manager dispatch hide or
 * show, and then an intercept end or an intercept event. Interception is asked of the API side
 * first and then the view side.
 */
package com.meituan.msi;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiLifecycle;
import com.meituan.msi.bean.PageEvent;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.lifecycle.InterceptCallback;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.view.PageLifecycleManager;

/**
 * 生命周期事件路由，将 Page 的事件分发到对应的接口和 View
 *
 * @see IPageLifecycleCallback
 */
class PageLifecycleDispatcher extends IPageLifecycleCallback implements LifecycleObserver, InterceptCallback {
  private final ApiLifecycle apiLifecycle;
  private final ApiCallback apiCallback;
  private final PageLifecycleManager viewLifecycle;

  public PageLifecycleDispatcher(ApiLifecycle apiLifecycle, ApiCallback apiCallback, PageLifecycleManager viewLifecycle) {
    this.apiLifecycle = apiLifecycle;
    this.apiCallback = apiCallback;
    this.viewLifecycle = viewLifecycle;
  }

  @Override
  public void onCreate() {
    apiLifecycle.onCreate();
    apiCallback.onCreate();
    viewLifecycle.onCreate();
  }

  @Override
  public void onShow() {
    apiLifecycle.onShow();
    apiCallback.onShow();
    viewLifecycle.onShow();
  }

  @Override
  public void onHide() {
    apiLifecycle.onHide();
    apiCallback.onHide();
    viewLifecycle.onHide();
  }

  @Override
  public void onDestroy() {
    apiLifecycle.onDestroy();
    apiCallback.onDestroy();
    viewLifecycle.onDestroy();
  }

  @Override
  public void onEventStart(int pageId, PageEvent event) {
    apiLifecycle.onEventStart(pageId, event);
    viewLifecycle.onEventStart(pageId, event);
  }

  @Override
  public void onEventEnd(int pageId, PageEvent event) {
    apiLifecycle.onEventEnd(pageId, event);
    viewLifecycle.onEventEnd(pageId, event);

    viewLifecycle.dispatchHideEvent(pageId);
    viewLifecycle.dispatchInterceptEnd(pageId);
  }

  @Override
  public void onEventFinish(int pageId, PageEvent event) {
    apiLifecycle.onEventFinish(pageId, event);
    viewLifecycle.onEventFinish(pageId, event);

    viewLifecycle.dispatchShowEvent(pageId);
    viewLifecycle.dispatchInterceptEvent(pageId);
  }

  @Override
  public void onEventRecord(int pageId, PageEvent event) {
    apiLifecycle.onEventRecord(pageId, event);
    viewLifecycle.onEventRecord(pageId, event);
  }

  @Override
  public void onEventCancel(int pageId, PageEvent event) {
    apiLifecycle.onEventCancel(pageId, event);
    viewLifecycle.onEventCancel(pageId, event);
  }

  @Override
  public boolean shouldIntercept(int category, PageEvent event) {
    // This short-circuits, so the view manager's shouldIntercept is not called once the API side
    // intercepts; the result is false only when both decline.
    if (apiLifecycle.shouldIntercept(category, event)) {
      return true;
    }
    if (viewLifecycle.shouldIntercept(category, event)) {
      return true;
    }
    return false;
  }

  @Override
  public void onPageShow(int pageId) {
    // Page show reuses the finish path with a null event, so both receivers must accept null;
    // unlike onEventFinish, no intercept event is dispatched.
    apiLifecycle.onEventFinish(pageId, null);
    viewLifecycle.onEventFinish(pageId, null);

    viewLifecycle.dispatchShowEvent(pageId);
  }

  @Override
  public void onPageHide(int pageId) {
    // Mirrors onPageShow: the end path runs with a null event and a hide dispatch follows, but no
    // intercept end is dispatched.
    apiLifecycle.onEventEnd(pageId, null);
    viewLifecycle.onEventEnd(pageId, null);

    viewLifecycle.dispatchHideEvent(pageId);
  }
}
