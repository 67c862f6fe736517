/*
 * Native page container view holding the helper it was built with. When that helper is not null,
 * the view registers itself through setPageContainerView. A null helper is kept, and nothing is
 * registered.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import android.content.Context;

import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;

public class PageContainerView extends MPBaseViewGroup {
    private PageContainerHelper helper;

    public PageContainerView(Context context, PageContainerHelper helper) {
        super(context);
        this.helper = helper;
        if (helper != null) {
            helper.setPageContainerView(this);
        }
    }

    public PageContainerHelper getHelper() {
        return helper;
    }
}
