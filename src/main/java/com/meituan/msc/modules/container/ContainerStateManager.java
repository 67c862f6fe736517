package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the process knows about its mini-program containers: the start mode of the container being
 * opened, the page names it is opened with, the container on top, and the containers that host
 * tab pages with the intent that last opened each.
 */
public class ContainerStateManager {

    private static final ContainerStateManager INSTANCE = new ContainerStateManager();

    private volatile int mode;
    private final List<String> pageStack = new ArrayList<>();
    private volatile String topPage;
    private final Map<String, Intent> tabIntents = new HashMap<>();

    public static ContainerStateManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getPageStack() {
        return pageStack;
    }

    /**
     * A container came to the front; a container opened for a tab page is remembered as one.
     */
    public synchronized void onContainerResumed(Activity activity, boolean tabPage) {
        String name = activity.getClass().getName();
        topPage = name;
        if (tabPage && !tabIntents.containsKey(name)) {
            tabIntents.put(name, activity.getIntent());
        }
    }

    public String getTopPage() {
        return topPage;
    }

    public synchronized boolean isTabPage(String pageName) {
        return pageName != null && tabIntents.containsKey(pageName);
    }

    public synchronized void setTabIntent(String pageName, Intent intent) {
        tabIntents.put(pageName, intent);
    }

    public synchronized Intent getTabIntent(String pageName) {
        return tabIntents.get(pageName);
    }
}
