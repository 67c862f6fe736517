/*
 * Dev-tools helper whose debug-start and debug-event hooks both return without acting, so every
 * event passed to it is dropped.
 */
package com.meituan.msc.devsupport;

import com.meituan.msc.devsupport.interfaces.IMSCDevToolsHelper;
import com.meituan.msc.uimanager.ViewProps;

/**
 * No-op implementation of IMSCDevToolsHelper.
 */
public class NoOpDevToolsHelper implements IMSCDevToolsHelper {

    @Override
    public void onDebugStart() {
        // do nothing
    }

    @Override
    public void onDebugEvent(int eventType, ViewProps event) {
        // do nothing
    }

}
