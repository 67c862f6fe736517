/*
 * Holds the router's settings in a RouterConfig that only its Builder can create. Builder.build
 * fills defaults and then passes each field to the private constructor. A missing uiFactory is
 * fatal, while a missing error handler, exception handler or uri config is replaced by a default.
 * The interceptor is a static CompositeInterceptor shared by every Builder and every built config:
 * its static initializer adds a DefaultProtocolInterceptor, and the first Builder made in a
 * debuggable app adds a DebugProtocolInterceptor after it. The route mappings map from the Builder
 * is passed to the config as the same instance.
 */
package com.meituan.banma.router.base;

import android.content.Context;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.router.base.error.DefaultRouteErrorHandler;
import com.meituan.banma.router.base.error.RouteErrorHandler;
import com.meituan.banma.router.base.define.SchemeRegistry;
import com.meituan.banma.router.base.protocol.CompositeInterceptor;
import com.meituan.banma.router.base.protocol.DebugProtocolInterceptor;
import com.meituan.banma.router.base.protocol.DefaultProtocolInterceptor;
import com.meituan.banma.router.base.ui.PopUiFactory;
import com.meituan.banma.router.base.util.ProtocolResolver;
import com.sankuai.waimai.router.c.f;

import java.util.HashMap;
import java.util.Map;

public class RouterConfig {

    /**
     * Turns on BanmaRouter.init's debug calls and the logging in registerRouteMaps; this is
     * separate from the app's debuggable check.
     */
    private boolean debug = false;

    private RouteUriConfig uriConfig;
    private ProtocolResolver protocolResolver;

    private com.sankuai.waimai.router.d.d.a_2 exceptionHandler;

    private Context context;

    private Map<String, String> routeMappings;

    private CompositeInterceptor interceptor;

    private PopUiFactory uiFactory;

    private RouteErrorHandler errorHandler;

    private RouterConfig(Context context,
                         PopUiFactory uiFactory,
                         CompositeInterceptor interceptor,
                         Map<String, String> routeMappings,
                         RouteErrorHandler errorHandler,
                         boolean debug,
                         com.sankuai.waimai.router.d.d.a_2 exceptionHandler,
                         RouteUriConfig uriConfig,
                         ProtocolResolver protocolResolver) {
        this.context = context;
        this.routeMappings = routeMappings;
        this.interceptor = interceptor;
        this.uiFactory = uiFactory;
        this.errorHandler = errorHandler;
        this.debug = debug;
        this.exceptionHandler = exceptionHandler;
        this.uriConfig = uriConfig;
        this.protocolResolver = protocolResolver;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getRouteMappings() {
        return routeMappings;
    }

    public CompositeInterceptor getInterceptor() {
        return interceptor;
    }

    public PopUiFactory getUiFactory() {
        return uiFactory;
    }

    public RouteErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public boolean isDebug() {
        return debug;
    }

    public com.sankuai.waimai.router.d.d.a_2 getExceptionHandler() {
        return exceptionHandler;
    }

    public RouteUriConfig getUriConfig() {
        return uriConfig;
    }

    public ProtocolResolver getProtocolResolver() {
        return protocolResolver;
    }


    public static class Builder {
        private Context context;
        private Map<String, String> routeMappings = new HashMap<>();

        /**
         * Static, so interceptors added here apply to every config built, in the order they were
         * added.
         */
        private static CompositeInterceptor interceptor = new CompositeInterceptor();
        private static boolean debugInterceptorAdded = false;
        static {
            interceptor.addInterceptor(new DefaultProtocolInterceptor());
        }

        private PopUiFactory uiFactory;
        private RouteErrorHandler errorHandler;
        private boolean debug = false;
        private RouteUriConfig uriConfig;
        private ProtocolResolver protocolResolver;

        private com.sankuai.waimai.router.d.d.a_2 exceptionHandler;

        public Builder(Context context,
                       PopUiFactory uiFactory) {
            this.context = context;
            this.uiFactory = uiFactory;

            // The lock keeps two Builders made at the same time from both adding the debug
            // interceptor.
            synchronized (Builder.class) {
                if (!debugInterceptorAdded && AppDebugUtil.isDebuggable(context)) {
                    // Runs on the first Builder construction in a debuggable app, adding the debug
                    // interceptor to the shared composite once.
                    interceptor.addInterceptor(new DebugProtocolInterceptor());
                    debugInterceptorAdded = true;
                }
            }
        }

        public RouterConfig build() {
            fillDefaults();
            // The Builder's routeMappings map itself goes into the config, so addRouteMappings
            // calls made after build still change what SchemeParser sees.
            return new RouterConfig(
                    context, uiFactory, interceptor, routeMappings, errorHandler,
                    debug, exceptionHandler, uriConfig, protocolResolver);
        }

        private void fillDefaults() {
            // The UI factory is the one setting without a default; distributeJump cannot pick a
            // handler without it.
            if (uiFactory == null) {
                throw new AssertionError("BanmaRouter RouteFactory can not be null");
            }

            if (errorHandler == null) {
                errorHandler = new DefaultRouteErrorHandler();
            }

            if (exceptionHandler == null) {
                // The default exception handler keeps the base behaviour and also logs the
                // throwable's message at error level.
                exceptionHandler = new f() {
                    @Override
                    protected void a(Throwable t) {
                        super.a(t);
                        Log.e("BanmaRouter", "fatal Error: " + t.getLocalizedMessage());
                    }
                };
            }

            if (uriConfig == null) {
                // A new RouteUriConfig keeps its empty scheme, host and route map until they are
                // set.
                uriConfig = new RouteUriConfig();
            }

        }

        public Builder addRouteMappings(Map<String, String> mappings) {
            // On a repeated key the later mapping replaces the earlier one; in debuggable apps
            // each added pair is also logged.
            routeMappings.putAll(mappings);

            if (AppDebugUtil.isDebuggable(context)) {
                for (String debugKey : mappings.keySet()) {
                    Logger.info("Route Map", debugKey + " : " +
                            mappings.get(debugKey));
                }
            }

            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUriConfig(RouteUriConfig uriConfig) {
            // Passing null here leads build to use a new default RouteUriConfig.
            this.uriConfig = uriConfig;
            return this;
        }
    }

}
