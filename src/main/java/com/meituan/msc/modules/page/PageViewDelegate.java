/*
 * Adapts a PageViewWrapper to the NavigationBarController interface by forwarding each call
 * straight to the wrapped view, and keeps no state of its own.
 */
package com.meituan.msc.modules.page;

import android.graphics.Rect;

import com.meituan.msc.modules.page.view.PageViewWrapper;

public class PageViewDelegate implements NavigationBarController {
  PageViewWrapper pageView;

  /**
   * The wrapper is stored as given, so a null view fails only at the first forwarded call.
   */
  PageViewDelegate(PageViewWrapper pageView) {
    this.pageView = pageView;
  }

  @Override
  public void setTitle(String title) {
    pageView.setNavigationBarTitle(title);
  }

  @Override
  public void setBarColors(int foreground, int background) {
    pageView.setNavigationBarTextColor(foreground);
    pageView.setNavigationBarIconColor(foreground);
    pageView.setNavigationBarBackgroundColor(background);
  }

  @Override
  public void setBackButtonVisible(boolean visible) {
    pageView.setBackButtonVisible(visible);
  }

  @Override
  public void setHomeButtonVisible(boolean visible) {
    pageView.setHomeButtonVisible(visible);
  }

  @Override
  public boolean isMenuVisible() {
    return pageView.isMenuVisible();
  }

  @Override
  public void showMenu() {
    pageView.showMenu();
  }

  @Override
  public void hideMenu() {
    pageView.hideMenu();
  }

  @Override
  public Rect getMenuRect() {
    return pageView.getMenuRect();
  }
}
