package com.meituan.msc.modules.container.intercept;

import com.meituan.msc.modules.container.ContainerStateManager;

/**
 * The container pages (activities) as the start interception sees them, by class name.
 */
class ContainerPages {

    static String getTopPage() {
        return ContainerStateManager.getInstance().getTopPage();
    }

    static boolean isTabPage(String pageName) {
        return ContainerStateManager.getInstance().isTabPage(pageName);
    }
}
