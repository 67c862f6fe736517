package com.meituan.banma.routerconfig.processor;

/**
 * A generated route collector, com.meituan.banma.routeconfig.scanner.RouteCollector$$<hash>. Its
 * static getRouteClassMap() maps route ids to Activity class names and getRouteParamsMap() route
 * paths to their ParamConfig[]; RouteConfigReader finds it through assets/routeconfig or
 * ServiceLoader.
 */
public interface IRouteConfigCollector {
}
