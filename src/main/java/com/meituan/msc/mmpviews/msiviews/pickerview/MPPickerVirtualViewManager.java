package com.meituan.msc.mmpviews.msiviews.pickerview;

import com.meituan.msc.mmpviews.msiviews.MSIVirtualViewManager;

/**
 * Manager of "MSCPickerVirtualView", the styled parts of the picker view (its mask and indicator)
 * that have no view of their own.
 */
public class MPPickerVirtualViewManager extends MSIVirtualViewManager {

    public static final String PICKER_VIRTUAL_CLASS = "MSCPickerVirtualView";

    @Override
    public String getName() {
        return PICKER_VIRTUAL_CLASS;
    }
}
