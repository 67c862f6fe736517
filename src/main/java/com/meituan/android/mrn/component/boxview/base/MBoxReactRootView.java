/*
 * Hosts a React root view that reports each added child to one listener and notifies its time
 * logger before touch interception. The listener is a single slot set through
 * setViewAddedCallback; a later call replaces it, and null turns the notice off. Touch and run
 * handling otherwise stay with ReactRootView.
 */
package com.meituan.android.mrn.component.boxview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactRootView;

public class MBoxReactRootView extends ReactRootView {

  private MBoxReactRootView.ViewAddedCallback callback;

  public MBoxReactRootView(Context context) {
    super(context);
  }

  public MBoxReactRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MBoxReactRootView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MBoxReactRootView.ViewAddedCallback getCallback() {
    return callback;
  }

  /**
   * Calls the logger from getFsTimeLogger, when there is one, then returns the default
   * interception result unchanged.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    com.facebook.react.log.a fsLogger = getFsTimeLogger();
    if (fsLogger != null) {
      fsLogger.a();
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * The child is attached by super first, so the listener runs after the child is already part of
   * this view.
   */
  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    if (this.callback != null) {
      callback.onChildAdded();
    }
  }

  @Override
  public void runApplication() {
    super.runApplication();
  }

  public void setViewAddedCallback(MBoxReactRootView.ViewAddedCallback callback) {
    this.callback = callback;
  }

  public interface ViewAddedCallback {
    void onChildAdded();
  }

}
