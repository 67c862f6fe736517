/*
 * Registers the "MSCView" component; createViewInstance goes through createMPViewGroup, so a
 * subclass can override that one method to supply a different MPViewGroup.
 */
package com.meituan.msc.mmpviews.view;

import android.view.View;

import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.uimanager.ViewContext;

@ReactModule(name = MPViewManager.REACT_CLASS)
public class MPViewManager extends MPBaseHoverViewManager {
    protected static final String REACT_CLASS = "MSCView";

    @Override
    public View createViewInstance(ViewContext viewContext) {
        return createMPViewGroup(viewContext);
    }

    public MPViewGroup createMPViewGroup(ViewContext viewContext) {
        return new MPViewGroup(viewContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
