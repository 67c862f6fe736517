package com.meituan.banma.nativecore;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.RouteConfigReader;
import com.meituan.banma.router.base.RouteUriConfig;
import com.meituan.banma.router.base.RouterConfig;
import com.meituan.banma.router.base.define.ISchemeDefine;
import com.meituan.banma.router.base.define.SchemeDefineInitializer;
import com.meituan.banma.router.base.define.SchemeRegistry;
import com.meituan.banma.router.base.protocol.ProtocolBean;
import com.meituan.banma.router.base.ui.DefaultPopUiFactory;

/**
 * Starts the native core's modules once the context, logger, dispatcher and network are set: the
 * router, with the routes of the route collectors and the scheme definitions.
 */
public class NativeModules {
    public static void init(Application app) {
        initRouter(app);
        NativeLogger.info("NativeModules", "init, app version " + NativeAppContext.getAppVersion());
    }

    private static void initRouter(Application app) {
        RouteUriConfig uriConfig = new RouteUriConfig();
        // The app's route targets live under the scheme and host its MMP protocols are built
        // with, so those protocols pass the router's target check.
        ProtocolBean mmpProtocol = JSON.parseObject(ISchemeDefine.createMMPProtocolJson("", ""), ProtocolBean.class);
        uriConfig.setSchemeAndHost(mmpProtocol.getScheme(), mmpProtocol.getHost());
        // The scheme definitions register the collected route ids, so those are read first.
        uriConfig.addRoutes(RouteConfigReader.readRoutes(app));
        SchemeDefineInitializer.initialize(app, uriConfig);
        RouterConfig config = new RouterConfig.Builder(app, new DefaultPopUiFactory())
                .addRouteMappings(SchemeRegistry.routeTargets)
                .setDebug(AppDebugUtil.isDebuggable(app))
                .setUriConfig(uriConfig)
                .build();
        BanmaRouter.init(config);
    }
}
