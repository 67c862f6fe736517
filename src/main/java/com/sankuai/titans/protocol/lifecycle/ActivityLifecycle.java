package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.core.LifecycleMarker;
import com.sankuai.titans.protocol.page.PageView;

/**
 * Lifecycle of the container that shows a page, as a plugin hears it.
 */
public interface ActivityLifecycle {

    void onContainerCreate(PageView pageView);

    void onContainerStart(PageView pageView);

    void onContainerResume(PageView pageView);

    void onContainerPause(PageView pageView);

    void onContainerStop(PageView pageView);

    void onContainerDestroy(PageView pageView);

    void onContainerFinish(PageView pageView);

    void onContainerEvent(PageView pageView, LifecycleMarker event);
}
