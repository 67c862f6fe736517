/*
 * Attaches a page view with its lifecycle listener, detaches it, and returns it.
 */
package com.meituan.msc.modules.page;

import android.view.View;

import com.meituan.msi.page.IPage;

public interface PageViewHost {

    void attachView(View view, IPage.LifecycleListener lifecycleListener);

    void detachView();

    View getPageView();
}
