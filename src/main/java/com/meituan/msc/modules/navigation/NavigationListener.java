package com.meituan.msc.modules.navigation;

import com.meituan.msc.modules.api.ApiException;

/**
 * Told when the host asks the mini-program to navigate (for example after a jump-to-link event).
 */
public interface NavigationListener {

    /**
     * @param navigateType how the navigation was asked for (1: a link from the host)
     * @param isAnim       whether the change is animated
     * @param timestamp    when it was asked for (ms since epoch)
     */
    void onNavigate(int navigateType, boolean isAnim, long timestamp) throws ApiException;
}
