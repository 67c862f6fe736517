package com.meituan.msc.modules.container;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.page.MSCPage;

/**
 * Told when the containers of an engine attach, detach, change visibility or go away; answers
 * which page and container an API call concerns.
 */
public interface ContainerListener {

    void onAttached(ContainerHost container);

    void onDetached(ContainerHost container);

    void onDestroyed(ContainerHost container);

    void onVisibilityChanged(ContainerHost container, boolean foreground);

    @Nullable
    MSCPage getTopPage();

    @Nullable
    MSCPage getPageById(int pageId);

    boolean containsPage(int pageId);

    @Nullable
    ContainerHost getContainerHost(int pageId);

    @Nullable
    MSCPage getPageByRequestId(int pageId);

    /**
     * The container in front.
     */
    @Nullable
    ContainerHost getContainerHost();

    @Nullable
    ContainerHost getContainer();

    /**
     * The activity of the container in front.
     */
    @Nullable
    Activity getActivity();
}
