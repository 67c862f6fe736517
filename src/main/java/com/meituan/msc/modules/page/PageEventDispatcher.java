package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.ApiException2;

/**
 * Navigation entry points. Each may throw ApiException2, which callers must handle or declare.
 */
public interface PageEventDispatcher {

    void navigateBack(int depth, boolean isAnim, long pageId) throws ApiException2;

    void redirectTo(final String pagePath, final long referPageId) throws ApiException2;

    void navigateTo(final String pagePath, final long referPageId) throws ApiException2;

    void switchTab(final String targetPagePath, Integer tabIndex, final long referPageId) throws ApiException2;

    void reLaunch(final String pagePath, final long targetPageId) throws ApiException2;
}
