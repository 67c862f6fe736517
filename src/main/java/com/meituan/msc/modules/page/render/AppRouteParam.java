package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.container.ContainerHost;

/**
 * The route a container asks the mini-program to show: the JSON of the route, how it was
 * reached (navigate type) and the container that shows it.
 */
public class AppRouteParam {

    private final String appRoute;
    private final int navigateType;
    private final ContainerHost containerHost;

    public AppRouteParam(String appRoute, int navigateType, ContainerHost containerHost) {
        this.appRoute = appRoute;
        this.navigateType = navigateType;
        this.containerHost = containerHost;
    }

    public String getAppRoute() {
        return appRoute;
    }

    public int getNavigateType() {
        return navigateType;
    }

    public ContainerHost getContainerHost() {
        return containerHost;
    }
}
