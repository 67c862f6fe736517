package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.container.MRNContainer;

/**
 * The container whose page the user sees now.
 */
public class ContainerProvider {

    /**
     * The page resumed last among the open ones, or null when none is open.
     */
    public static MRNContainer getCurrentContainer() {
        return MRNContainerHolder.getFront();
    }
}
