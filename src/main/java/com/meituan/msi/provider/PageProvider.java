package com.meituan.msi.provider;

import com.meituan.msi.page.IPage;

/**
 * Finds a page of the host container by its id; null when the page is gone.
 */
public interface PageProvider {

    IPage getPage(int pageId);
}
