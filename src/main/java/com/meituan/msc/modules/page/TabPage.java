package com.meituan.msc.modules.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.dev.aop.PagePerfAop;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.view.tab.TabBar;
import com.meituan.msc.modules.page.view.tab.TabBarState;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the app config's tab bar: the page with the bar of tabs under it. Tapping another tab
 * switches to that tab's page, as the mini-program's own switchTab does.
 */
public class TabPage extends Page implements TabPageHost {

    private static final String TAG = "TabPage";
    private static final int TAB_BAR_HEIGHT_DP = 50;

    private final TabBar tabBar;
    private final JSONArray tabs;
    private ContainerHost container;

    public TabPage(Context context, MSCEngine engine, ContainerHost container, int pageId, String url,
                   boolean launchPage) {
        super(context, engine, container, pageId, url, launchPage);
        this.container = container;
        JSONObject tabBarConfig = engine.getAppConfig().getTabBar();
        tabs = tabBarConfig != null ? tabBarConfig.optJSONArray("list") : null;
        tabBar = new TabBar(context);
        tabBar.setTabs(tabBarConfig != null ? tabBarConfig : new JSONObject(), new TabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                switchTab(index);
            }
        });
        tabBar.setSelectedIndex(getTabIndex());
        int height = (int) DisplayUtil.dpToPx(TAB_BAR_HEIGHT_DP);
        View content = getChildAt(0);
        LayoutParams contentParams = (LayoutParams) content.getLayoutParams();
        contentParams.bottomMargin = height;
        content.setLayoutParams(contentParams);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        // What the mini-program changed on its tab bar while other tab pages were shown.
        TabBarState state = TabBarState.of(engine);
        state.applyTo(tabBar);
        setTabBarState(getTabIndex(), -1, state.isVisible());
    }

    /**
     * Shows the page of the tab at this index in place of this one.
     */
    public void switchTab(int index) {
        JSONObject item = tabs != null ? tabs.optJSONObject(index) : null;
        if (item == null || !(container instanceof ContainerActivity)) {
            return;
        }
        PagePerfAop.switchTabStart(this);
        try {
            ((ContainerActivity) container).getPageStackManager().switchTab(item.optString("pagePath"), index, getPageId());
        } catch (ApiException e) {
            MSCLogger.e(TAG, e, "switchTab", index);
        }
        PagePerfAop.switchTabEnd(this);
    }

    /**
     * The index of this page's path in the tab bar's list; -1 when it is not there.
     */
    @Override
    public int getTabIndex() {
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject item = tabs.optJSONObject(i);
            if (item != null && PathUtils.getPagePath(item.optString("pagePath")).equals(PathUtils.getPagePath(getPath()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public TabPageHost getTabPageHost() {
        return this;
    }

    @Override
    public void setTabBarState(int currentPageTabIndex, int curIndex, boolean visible) {
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        tabBar.setSelectedIndex(curIndex >= 0 ? curIndex : currentPageTabIndex);
        // A hidden bar leaves its space to the page.
        View content = getChildAt(0);
        LayoutParams contentParams = (LayoutParams) content.getLayoutParams();
        contentParams.bottomMargin = visible ? tabBar.getLayoutParams().height : 0;
        content.setLayoutParams(contentParams);
    }

    @Override
    public void setContainer(ContainerHost container) {
        this.container = container;
    }

    @Override
    public TabBar getTabBar() {
        return tabBar;
    }

    /**
     * Whether this page is the one its container shows.
     */
    @Override
    public boolean isPageSelected() {
        return container instanceof ContainerActivity
                && ((ContainerActivity) container).getPageStackManager().getCurrentPage() == this;
    }

    @Override
    public String getCurrentPagePath() {
        return getPagePath();
    }
}
