/*
 * Registers the radio-group component under the name MSCRadioGroup and builds each of its views as
 * an MSCRadioGroup.
 */
package com.meituan.msc.mmpviews.radio;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ViewContext;

public class MPRadioGroupManager extends MPShellDelegateViewGroupManager {
    @NonNull
    @Override
    public String getName() {
        return "MSCRadioGroup";
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return createRadioGroup(reactContext);
    }

    @NonNull
    protected MSCRadioGroup createRadioGroup(@NonNull ViewContext reactContext) {
        return new MSCRadioGroup(reactContext);
    }
}
