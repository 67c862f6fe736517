package com.meituan.banma.router.base;

import android.support.annotation.NonNull;

import com.meituan.banma.router.base.util.RouterRegisterChecker;

import java.util.HashMap;
import java.util.Map;

public class RouteUriConfig {

    private String scheme = "";
    private String host = "";
    private Map<String, String> routeMap = new HashMap<>();

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    /**
     * An empty argument leaves the current value unchanged.
     */
    public void setSchemeAndHost(@NonNull String scheme, @NonNull String host) {
        if (!scheme.isEmpty()) {
            this.scheme = scheme;
        }

        if (!host.isEmpty()) {
            this.host = host;
        }
    }

    /**
     * Unlike BanmaRouter's base url, this has no trailing slash; the templates add "/" themselves.
     */
    public String getBaseUrl() {
        return scheme + "://" + host;
    }

    public String getPageTemplate() {
        return "{\"target\": \"" + getBaseUrl() + "/%s\"," +
                "\"pageType\": 1," +
                "\"data\":{}}";
    }

    public String getMrnTemplate() {
        return "{\"target\": \"" + getBaseUrl() + "/mrn\"," +
                "\"pageType\": 9," +
                "\"data\":{\"url\": \"%s\"}}";
    }

    public String getH5Template() {
        return "{\"target\": \"" + getBaseUrl() + "/h5\"," +
                "\"pageType\": 2," +
                "\"data\":{}}";
    }

    public String getFlutterTemplate() {
        return "{\"target\": \"" + getBaseUrl() + "/flutter\"," +
                "\"pageType\": 10," +
                "\"data\":{}}";
    }

    public void addRoutes(Map<String, String> routes) {
        // The check sees the new routes before they are merged; on a repeated key putAll keeps the
        // new target.
        RouterRegisterChecker.checkAll(routeMap, routes);
        routeMap.putAll(routes);
    }

    public Map<String, String> getRouteMap() {
        return routeMap;
    }

    /**
     * Target of a route registered by id: the page template on this base url.
     */
    public String getRouteTargetFormat() {
        return getPageTemplate();
    }

    /**
     * Target of a pageType 9 route: its value is the page url.
     */
    public String getIpeisongTargetFormat() {
        return getMrnTemplate();
    }

    public String getH5Target() {
        return getH5Template();
    }

    public String getMmpTarget() {
        return "{\"target\": \"" + getBaseUrl() + "/mmp\"," +
                "\"pageType\": 11," +
                "\"data\":{}}";
    }

    /**
     * Prefix of the route a native page class is reached by.
     */
    public String getNativeRoutePrefix() {
        return getBaseUrl() + "/";
    }
}
