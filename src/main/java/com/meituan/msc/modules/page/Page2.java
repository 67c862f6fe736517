package com.meituan.msc.modules.page;

import com.meituan.msc.modules.launch.ConstantTask;
import com.meituan.msc.modules.page.history.PageRecord;
import com.meituan.msc.modules.page.render.AppRouteParam;

import java.util.Stack;

/**
 * The page controller of a container in the older form: one object holds the stack of pages the
 * container shows, the current one on top.
 */
public interface Page2 {

    Stack<PageRecord> getPageStack();

    /**
     * The route of a page opened within a running mini-program, as a task of its route's tasks.
     */
    class RouteLaunchParam extends ConstantTask<AppRouteParam> {

        public RouteLaunchParam(AppRouteParam routeParam) {
            super("RouteLaunchParam", routeParam);
        }
    }
}
