/*
 * Contract for the stack of open pages: it adds page lifecycle and navigation to recording, lookup
 * by int id, current and top page, count, container view and removal.
 */
package com.meituan.msc.modules.page;

import android.view.ViewGroup;

import com.meituan.msc.modules.lifecycle.PageLifecycle;
import com.meituan.msc.modules.page.history.PageRecord;

import java.util.List;

public interface PageStackManager extends PageLifecycle, PageNavigator {

    void recordPage(PageRecord record, long pageId);

    boolean hasPage(int pageId);

    MSCPage getPage(int pageId);

    MSCPage getCurrentPage();

    int getCurrentPageId();

    MSCPage getTopPage();

    int getPageCount();

    ViewGroup getContainerView();

    void clearPages();

    void removePage(int pageId);

    @Deprecated
    PageStack getPageStack();

    List<Integer> getPageIds();

    boolean hasPendingPages();

    /**
     * Boxed; the implementation returns null until setReadyState has been called.
     */
    Boolean getReadyState();

    void setReadyState(boolean readyState);
}
