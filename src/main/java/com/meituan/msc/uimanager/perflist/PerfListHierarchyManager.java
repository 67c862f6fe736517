/*
 * Extends the hierarchy manager for perf lists. It reports each view update to PerfListTracker,
 * and it lets drawIfEnabled through to the superclass only while detachView is removing a root
 * view.
 */
package com.meituan.msc.uimanager.perflist;

import android.view.View;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.mmpviews.perflist.tracker.PerfListTracker;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.ManagerContext;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;

import javax.annotation.Nullable;

public class PerfListHierarchyManager extends NativeViewHierarchyManager {

    private boolean updating = false;

    public PerfListHierarchyManager(ManagerContext managerContext, RenderOnlineTrace renderOnlineTrace) {
        super(managerContext, renderOnlineTrace);
    }

    @Override
    public synchronized void updateView(ViewContext mmpContext, final int tag, String className, @Nullable ViewProps props) {
        super.updateView(mmpContext, tag, className, props);
        // Reports only after super.updateView has returned, passing the view resolved by the same
        // tag.
        PerfListTracker.onViewUpdated(resolveView(tag), tag);
    }

    // Only forwarded while detachView is running
    @Override
    protected void drawIfEnabled(View view) {
        if (updating) {
            super.drawIfEnabled(view);
        }
    }

    public void detachView(int rootTag) {
        // Throws if called off the UI thread, before the flag is touched.
        UiThreadUtil.assertOnUiThread();
        // The flag brackets removeRootView so that draw requests raised during the removal reach
        // the superclass. Outside this window, drawIfEnabled drops them.
        updating = true;
        super.removeRootView(rootTag);
        updating = false;
    }

}
