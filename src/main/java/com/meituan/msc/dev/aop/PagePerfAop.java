/*
 * Brackets page-manager, page, tab, page-view and container steps with PerfTracer spans: each
 * Start hook opens a span and its matching End hook closes it. A span is identified by a category,
 * a step name and the caller's hashCode, so the same step running on different objects yields
 * separate spans. End hooks that receive a value return it unchanged, which leaves the intercepted
 * method's result intact.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.page.BasePage;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.Page2;
import com.meituan.msc.modules.page.TabPage;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.util.perf.PerfTracer;

// region preloadPage
public class PagePerfAop {

    /**
     * Begin and end must use the same category, name and id. Changing only one side leaves the
     * span unmatched.
     */
    public static void preloadPageStart(Page2 caller) {
        PerfTracer.beginTrace("PageManager", "preloadPage", caller.hashCode());
    }

    public static void preloadPageEnd(Page2 caller) {
        PerfTracer.endTrace("PageManager", "preloadPage", caller.hashCode());
    }

    // endregion

    // region showPage
    public static void showPageStart(Page2 caller) {
        PerfTracer.beginTrace("PageManager", "showPage", caller.hashCode());
    }

    /**
     * The first argument is the intercepted method's result, returned unchanged after the span
     * closes.
     */
    public static Page showPageEnd(Page page, Page2 caller) {
        PerfTracer.endTrace("PageManager", "showPage", caller.hashCode());
        return page;
    }
    // endregion

    // region createBasePage
    public static void createBasePageStart(Page2 caller) {
        PerfTracer.beginTrace("PageManager", "createBasePage", caller.hashCode());
    }

    /**
     * As in showPageEnd, the created BasePage is passed straight back.
     */
    public static BasePage createBasePageEnd(BasePage page, Page2 caller) {
        PerfTracer.endTrace("PageManager", "createBasePage", caller.hashCode());
        return page;
    }
    // endregion

    // region addPage
    public static void addPageStart(Page2 caller) {
        // addPage shares the PageManager category and Page2 key with the other Page2 steps and
        // differs only by name.
        PerfTracer.beginTrace("PageManager", "addPage", caller.hashCode());
    }

    public static void addPageEnd(Page2 caller) {
        PerfTracer.endTrace("PageManager", "addPage", caller.hashCode());
    }
    // endregion

    // region removePages
    public static void removePagesStart(Page2 caller) {
        PerfTracer.beginTrace("PageManager", "removePages", caller.hashCode());
    }

    /**
     * The removal result is passed through untouched.
     */
    public static boolean removePagesEnd(boolean ret, Page2 caller) {
        PerfTracer.endTrace("PageManager", "removePages", caller.hashCode());
        return ret;
    }
    // endregion

    // region basePage_onShow

    public static void onShowStart(BasePage caller) {
        // The category is the runtime class's simple name, so each BasePage subclass traces under
        // its own label. Begin and end read it from the same object, so the two always agree.
        PerfTracer.beginTrace(caller.getClass().getSimpleName(), "onShow", caller.hashCode());
    }

    public static void onShowEnd(BasePage caller) {
        PerfTracer.endTrace(caller.getClass().getSimpleName(), "onShow", caller.hashCode());
    }

    // endregion

    // region loadUrl
    public static void loadUrlStart(Page caller) {
        // Page-level steps use the Page category and the Page object's hashCode, which keeps them
        // apart from the Page2-keyed PageManager spans.
        PerfTracer.beginTrace("Page", "loadUrl", caller.hashCode());
    }

    public static void loadUrlEnd(Page caller) {
        PerfTracer.endTrace("Page", "loadUrl", caller.hashCode());
    }
    // endregion

    // region loadContent
    public static void loadContentStart(Page caller) {
        // Same Page key as loadUrl, so a loadContent span is told apart only by its step name.
        PerfTracer.beginTrace("Page", "loadContent", caller.hashCode());
    }

    public static void loadContentEnd(Page caller) {
        PerfTracer.endTrace("Page", "loadContent", caller.hashCode());
    }
    // endregion

    // region switchTab
    public static void switchTabStart(TabPage caller) {
        // Keyed by the TabPage instance, so switches on different tab pages do not close each
        // other's spans.
        PerfTracer.beginTrace("TabPage", "switchTab", caller.hashCode());
    }

    public static void switchTabEnd(TabPage caller) {
        PerfTracer.endTrace("TabPage", "switchTab", caller.hashCode());
    }
    // endregion

    // region loadPage
    public static void loadPageStart(PageViewWrapper caller) {
        // Keyed by the wrapper, so loadPage and initNavigationBar on one wrapper differ only by
        // step name.
        PerfTracer.beginTrace("PageViewWrapper", "loadPage", caller.hashCode());
    }

    public static void loadPageEnd(PageViewWrapper caller) {
        PerfTracer.endTrace("PageViewWrapper", "loadPage", caller.hashCode());
    }
    // endregion

    // region initNavigationBar
    public static void initNavigationBarStart(PageViewWrapper caller) {
        PerfTracer.beginTrace("PageViewWrapper", "initNavigationBar", caller.hashCode());
    }

    public static void initNavigationBarEnd(PageViewWrapper caller) {
        PerfTracer.endTrace("PageViewWrapper", "initNavigationBar", caller.hashCode());
    }
    // endregion

    // region onAppRoute
    public static void onAppRouteStart(ContainerActivity activity) {
        // Container steps are keyed by the activity's hashCode, even though their category is
        // ContainerController.
        PerfTracer.beginTrace("ContainerController", "onAppRoute", activity.hashCode());
    }

    public static void onAppRouteEnd(ContainerActivity activity) {
        PerfTracer.endTrace("ContainerController", "onAppRoute", activity.hashCode());
    }
    // endregion

    // region sendOnAppRouteReal
    public static void sendOnAppRouteRealStart(ContainerActivity activity) {
        // A separate step name keeps this span distinct from onAppRoute, even for the same
        // activity.
        PerfTracer.beginTrace("ContainerController", "sendOnAppRouteReal", activity.hashCode());
    }

    public static void sendOnAppRouteRealEnd(ContainerActivity activity) {
        PerfTracer.endTrace("ContainerController", "sendOnAppRouteReal", activity.hashCode());
    }
    // endregion
}
