/*
 * Handles the mini-program tab bar calls on the UI thread. Each item call first checks that the
 * app config declares a non-empty tab list and that the index falls inside it, records the change
 * in the engine's TabBarState, then pushes the whole state onto the bar of every open tab page
 * before answering with an empty result. Visibility goes another way: the flag is stored and then
 * set on each tab page through setTabBarState rather than through applyState. A bad index or color
 * is answered with a param error, and a missing tab list with an internal error.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.TabPageHost;
import com.meituan.msc.modules.page.view.tab.TabBar;
import com.meituan.msc.modules.page.view.tab.TabBarState;
import com.meituan.msc.modules.update.AppUpdateConfig;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of a mini-program whose app config has one: shown or hidden, a badge or a red dot
 * on an item, its colours and an item's text. A change goes to the bar of every open tab page and
 * stays for the tab pages shown later ({@link TabBarState}).
 */
@MsiApiEnv(name = "msc")
public class TabBarApi extends MSCApi {

    @MsiApiMethod(name = "showTabBar", request = TabBarParam.class, onUiThread = true)
    public void showTabBar(TabBarParam param, ApiContext apiContext) {
        setTabBarVisible(true, apiContext);
    }

    @MsiApiMethod(name = "hideTabBar", request = TabBarParam.class, onUiThread = true)
    public void hideTabBar(TabBarParam param, ApiContext apiContext) {
        setTabBarVisible(false, apiContext);
    }

    @MsiApiMethod(name = "setTabBarBadge", request = TabBarBadgeParam.class, onUiThread = true)
    public void setTabBarBadge(TabBarBadgeParam param, ApiContext apiContext) {
        // checkIndex has already answered with the error when it returns false, so the handler
        // only has to stop.
        if (!checkIndex(param, apiContext)) {
            return;
        }
        // The badge goes into the engine-wide state first, so a tab page opened after this call
        // draws it too.
        TabBarState.of(getEngine()).setBadge(param.index, param.text, param.badgeStyle);
        // Pushes the full stored state (not just this badge) onto every open bar, so the bars and
        // the state stay equal.
        applyState();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "removeTabBarBadge", request = TabBarIndexParam.class, onUiThread = true)
    public void removeTabBarBadge(TabBarIndexParam param, ApiContext apiContext) {
        if (!checkIndex(param, apiContext)) {
            return;
        }
        // Null text and null style are what this call stores for an item without a badge.
        TabBarState.of(getEngine()).setBadge(param.index, null, null);
        applyState();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "showTabBarRedDot", request = TabBarIndexParam.class, onUiThread = true)
    public void showTabBarRedDot(TabBarIndexParam param, ApiContext apiContext) {
        if (!checkIndex(param, apiContext)) {
            return;
        }
        TabBarState.of(getEngine()).setRedDot(param.index, true);
        applyState();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "hideTabBarRedDot", request = TabBarIndexParam.class, onUiThread = true)
    public void hideTabBarRedDot(TabBarIndexParam param, ApiContext apiContext) {
        if (!checkIndex(param, apiContext)) {
            return;
        }
        TabBarState.of(getEngine()).setRedDot(param.index, false);
        applyState();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "setTabBarStyle", request = TabBarStyleParam.class, onUiThread = true)
    public void setTabBarStyle(TabBarStyleParam param, ApiContext apiContext) {
        // No index is involved here, so only the presence of a tab list is checked.
        if (tabList() == null) {
            failNoTabBar(apiContext);
            return;
        }
        Integer color;
        Integer selectedColor;
        Integer backgroundColor;
        try {
            // A null param or an absent field gives null for that color instead of failing.
            color = parseColor(param != null ? param.color : null);
            selectedColor = parseColor(param != null ? param.selectedColor : null);
            backgroundColor = parseColor(param != null ? param.backgroundColor : null);
        } catch (IllegalArgumentException e) {
            apiContext.onError("illegal argument name: color", ApiResultSender.paramError(800000605));
            return;
        }
        TabBarState.of(getEngine()).setStyle(color, selectedColor, backgroundColor);
        applyState();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "setTabBarItem", request = TabBarItemParam.class, onUiThread = true)
    public void setTabBarItem(TabBarItemParam param, ApiContext apiContext) {
        if (!checkIndex(param, apiContext)) {
            return;
        }
        // Without text the item's stored text is left as it was, but the state is still reapplied
        // and the call still succeeds.
        if (param.text != null) {
            TabBarState.of(getEngine()).setText(param.index, param.text);
        }
        applyState();
        respondNull(apiContext);
    }

    private void setTabBarVisible(boolean visible, ApiContext apiContext) {
        if (tabList() == null) {
            failNoTabBar(apiContext);
            return;
        }
        TabBarState.of(getEngine()).setVisible(visible);
        // Each tab page keeps its own tab index and only its visibility changes.
        for (MSCPage page : tabPages()) {
            page.setTabBarState(page.getTabIndex(), -1, visible);
        }
        respondNull(apiContext);
    }

    /**
     * The tab list of the app config; null when the mini-program has no tab bar.
     */
    private JSONArray tabList() {
        // Every level is null-checked, so a missing config, a missing tabBar or a missing list all
        // end as null.
        AppUpdateConfig config = getEngine().getAppConfig();
        JSONObject tabBar = config != null ? config.getTabBar() : null;
        JSONArray list = tabBar != null ? tabBar.optJSONArray("list") : null;
        // An empty list also gives null, so callers treat it exactly like having no tab bar.
        return list != null && list.length() > 0 ? list : null;
    }

    private boolean checkIndex(TabBarIndexParam param, ApiContext apiContext) {
        JSONArray list = tabList();
        if (list == null) {
            failNoTabBar(apiContext);
            return false;
        }
        // With a list of 3 items, index 0 to 2 passes, while -1 or 3 fails with "tabbar item not
        // found: 3". A null param or null index fails with "...: null".
        if (param == null || param.index == null || param.index < 0 || param.index >= list.length()) {
            apiContext.onError("tabbar item not found: " + (param != null ? param.index : null),
                    ApiResultSender.paramError(800000605));
            return false;
        }
        return true;
    }

    private static void failNoTabBar(ApiContext apiContext) {
        apiContext.onError("the mini-program has no tab bar", ApiResultSender.internalError(800000500));
    }

    /**
     * The open tab pages of the engine.
     */
    private List<MSCPage> tabPages() {
        // A fresh list is built from the page manager on each call, so it reflects the pages open
        // right now.
        List<MSCPage> pages = new ArrayList<>();
        for (IPage page : getEngine().getPageManager().getPages()) {
            // Only MSCPage instances hosted in a tab page count; every other page is skipped.
            if (page instanceof MSCPage && ((MSCPage) page).getTabPageHost() != null) {
                pages.add((MSCPage) page);
            }
        }
        return pages;
    }

    private void applyState() {
        TabBarState state = TabBarState.of(getEngine());
        for (MSCPage page : tabPages()) {
            TabPageHost host = page.getTabPageHost();
            // A host that has no bar yet is skipped rather than failing the call.
            TabBar bar = host != null ? host.getTabBar() : null;
            if (bar != null) {
                state.applyTo(bar);
            }
        }
    }

    private static Integer parseColor(String color) {
        // Null stays null so "not given" is kept apart from a parsed color; a malformed string
        // fails in ColorUtils and is caught by setTabBarStyle.
        return color == null ? null : ColorUtils.parseColor(color);
    }

    @MsiSupport
    public static class TabBarParam {
        /**
         * Whether the bar slides in or out; it is shown or hidden at once here.
         */
        public boolean animation;
    }

    @MsiSupport
    public static class TabBarIndexParam {
        /**
         * Although the field is required, checkIndex still guards against a null index.
         */
        @MsiParamChecker(required = true)
        public Integer index;
    }

    @MsiSupport
    public static class TabBarBadgeParam extends TabBarIndexParam {
        @MsiParamChecker(required = true)
        public String text;
        public BadgeStyle badgeStyle;
    }

    @MsiSupport
    public static class TabBarItemParam extends TabBarIndexParam {
        public String text;
        /**
         * The bar draws text items only; icons are not shown.
         */
        public String iconPath;
        public String selectedIconPath;
    }

    @MsiSupport
    public static class TabBarStyleParam {
        public String color;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
    }
}
