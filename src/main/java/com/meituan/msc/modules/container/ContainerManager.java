/*
 * Keeps the containers attached to an engine in attach order, with the front one last, and answers
 * page and container lookups through the page manager. Attaching or coming to the foreground moves
 * a container to the end, detaching or destroying drops it, and the top container is the last
 * element. The container list is guarded by this object's lock; page lookups do not take it. Pages
 * that are not MSCPage come back as null.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The containers an engine's mini-program is shown in, the one in front last; it finds the pages
 * and containers API calls concern through the engine's pages.
 */
public class ContainerManager extends ModuleBase implements ContainerListener {

    private static final String TAG = "ContainerManager";

    private final PageManager pageManager;
    private final List<ContainerHost> containers = new ArrayList<>();
    /**
     * Goes up only when the attaching container is not already listed, so re-attaching a listed
     * one just moves it; one that detached first counts again.
     */
    private int useCount;

    public ContainerManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    @Override
    public synchronized void onAttached(ContainerHost container) {
        // Removing before adding keeps each container listed once and moves it to the end.
        if (!containers.remove(container)) {
            useCount++;
        }
        containers.add(container);
        MSCLogger.i(TAG, "attached", container.getContainerId(), containers.size());
    }

    @Override
    public synchronized void onDetached(ContainerHost container) {
        containers.remove(container);
    }

    @Override
    public synchronized void onDestroyed(ContainerHost container) {
        containers.remove(container);
    }

    @Override
    public synchronized void onVisibilityChanged(ContainerHost container, boolean foreground) {
        // Only a listed container moves; going to the background leaves the order as it is, and an
        // unlisted container is not added.
        if (foreground && containers.remove(container)) {
            containers.add(container);
        }
    }

    @Nullable
    private static MSCPage asMSCPage(@Nullable IPage page) {
        return page instanceof MSCPage ? (MSCPage) page : null;
    }

    @Nullable
    public synchronized ContainerHost getTopContainer() {
        // Example: attach A, attach B, then A comes to the foreground, giving [B, A], so A is on
        // top.
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }

    public synchronized int getContainerCount() {
        return containers.size();
    }

    /**
     * How many containers have attached to the engine so far.
     */
    public synchronized int getUseCount() {
        return useCount;
    }

    @Nullable
    @Override
    public ContainerHost getContainerHost() {
        return getTopContainer();
    }

    @Nullable
    @Override
    public ContainerHost getContainer() {
        return getTopContainer();
    }

    @Nullable
    @Override
    public Activity getActivity() {
        ContainerHost container = getTopContainer();
        return container != null ? container.getActivity() : null;
    }

    @Nullable
    public Activity getTopActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public MSCPage getTopPage() {
        return asMSCPage(pageManager.getTopPage());
    }

    @Nullable
    @Override
    public MSCPage getPageById(int pageId) {
        return asMSCPage(pageManager.getPage(pageId));
    }

    @Override
    public boolean containsPage(int pageId) {
        // True for any page the page manager holds, even one the other lookups return as null.
        return pageManager.getPage(pageId) != null;
    }

    @Nullable
    @Override
    public ContainerHost getContainerHost(int pageId) {
        // Goes from page to renderer to its container delegate; a null at any step gives null.
        MSCPage page = asMSCPage(pageManager.getPage(pageId));
        BaseRenderer renderer = page != null ? page.getRenderer() : null;
        return renderer != null ? renderer.getContainerDelegate() : null;
    }

    @Nullable
    @Override
    public MSCPage getPageByRequestId(int pageId) {
        return asMSCPage(pageManager.getPage(pageId));
    }
}
