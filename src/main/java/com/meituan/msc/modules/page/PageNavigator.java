package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.ApiException;

/**
 * Navigation entry points. Each may throw ApiException, which callers must handle or declare.
 */
public interface PageNavigator {

    void navigateBack(int depth, boolean isAnim, long pageId) throws ApiException;

    void redirectTo(final String pagePath, final long referPageId) throws ApiException;

    void navigateTo(final String pagePath, final long referPageId) throws ApiException;

    void switchTab(final String targetPagePath, Integer tabIndex, final long referPageId) throws ApiException;

    void reLaunch(final String pagePath, final long targetPageId) throws ApiException;
}
