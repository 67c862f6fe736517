package com.meituan.msc.mmpviews.perflist.view;

import android.view.View;

import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.perflist.PerfListInfoWrapper;
import com.meituan.msc.mmpviews.perflist.model.PerfListData;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.uimanager.ViewContext;

import javax.annotation.Nonnull;

/**
 * Manager of the perf list component. Lists come from a {@link PerfListInfoWrapper}, which reuses
 * a prepared list of the same config; the list data reaches the view as its extra data.
 */
public class PerfListViewManager extends MPShellDelegateViewManager<PerfListView> {

    private final IFileModule fileModule;
    private final PerfListInfoWrapper infoWrapper = new PerfListInfoWrapper();

    public PerfListViewManager(IFileModule fileModule) {
        this.fileModule = fileModule;
    }

    @Override
    public View createViewInstance(ViewContext context) {
        return infoWrapper.obtainView(context, new PerfListInfoWrapper.ListConfig(), null);
    }

    @Override
    public void updateExtraData(PerfListView root, Object extraData) {
        if (extraData instanceof PerfListData) {
            root.setListData((PerfListData) extraData);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "MSCRList";
    }
}
