package com.meituan.msi.lifecycle;

/**
 * Told when the page it presents shows and hides.
 */
public interface BasePresenter {

    void onShow(int pageId);

    void onHide(int pageId);
}
