/*
 * Hosts a tab page: it takes its container and exposes the tab bar, the selection state and the
 * current path.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.page.view.tab.TabBar;

public interface TabPageHost {

    void setContainer(ContainerHost container);

    TabBar getTabBar();

    boolean isPageSelected();

    String getCurrentPagePath();
}
