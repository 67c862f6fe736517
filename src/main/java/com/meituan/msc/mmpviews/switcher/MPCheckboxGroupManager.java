/*
 * Registers the "MSCCheckboxGroup" component and builds each instance's view through
 * createGroupView, which a subclass can override to supply a different group view.
 */
package com.meituan.msc.mmpviews.switcher;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ViewContext;

public class MPCheckboxGroupManager extends MPShellDelegateViewGroupManager {
    @Override
    @NonNull
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createGroupView(viewContext);
    }

    @NonNull
    protected MSCCheckboxGroup createGroupView(@NonNull ViewContext viewContext) {
        return new MSCCheckboxGroup(viewContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCCheckboxGroup";
    }
}
