/*
 * Callback interface notified when a debug session starts and for touch props tied to a page id.
 */
package com.meituan.msc.devsupport.interfaces;

import com.meituan.msc.uimanager.ViewProps;

public interface IMSCDevToolsHelper {

    void onDebugStart();

    void onDebugEvent(int pageId, ViewProps touchEvent);

}
