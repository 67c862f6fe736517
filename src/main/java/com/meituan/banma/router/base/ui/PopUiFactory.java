/*
 * Maps a numeric UI type from a jump protocol to a RouteHandler: createHandler logs the chosen
 * branch and calls one getter, and subclasses decide what each getter returns. Because
 * createHandler is final, subclasses can replace handlers but not change which number selects
 * which getter. Page and CSI handlers have defaults here; the remaining getters are abstract.
 */
package com.meituan.banma.router.base.ui;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.handler.CsiRouteHandler;
import com.meituan.banma.router.base.handler.PageRouteHandler;

/**
 * UI工厂基类
 */
public abstract class PopUiFactory {

    /**
     * 根据跳转协议ui类型，分发一个具体的ui处理者
     *
     * @param uiType 类型定义
     */
    public final RouteHandler createHandler(int uiType) {
        // Value 7 has no case, so it falls into the default branch together with zero, negative
        // values and anything above 13. For example, createHandler(7) and createHandler(42) both
        // return getLogicHandler(). The getter's result is not checked, so a getter returning null
        // makes createHandler return null.
        switch (uiType) {
            case 1:
                // Each branch logs its fixed tag before calling the getter, so the log shows the
                // branch taken even when the getter throws or returns null.
                Logger.info("PopUIFactoryRoute", "POP_NATIVE");
                return getNativeHandler();
            case 2:
                Logger.info("PopUIFactoryRoute", "POP_H5");
                return getH5Handler();
            case 3:
                Logger.info("PopUIFactoryRoute", "POP_DIALOGUE");
                return getDialogHandler();
            case 4:
                Logger.info("PopUIFactoryRoute", "POP_TOAST");
                return getToastHandler();
            case 5:
                Logger.info("PopUIFactoryRoute", "POP_FLOAT");
                return getFloatHandler();
            case 6:
                Logger.info("PopUIFactoryRoute", "POP_NOTIFY");
                return getNotifyHandler();
            case 8:
                Logger.info("PopUIFactoryRoute", "POP_API");
                return getApiHandler();
            case 9:
                Logger.info("PopUIFactoryRoute", "POP_MRN");
                return getMrnHandler();
            case 10:
                Logger.info("PopUIFactoryRoute", "POP_Flutter");
                return getFlutterHandler();
            case 11:
                Logger.info("PopUIFactoryRoute", "POP_MMP");
                return getMmpHandler();
            case 12:
                Logger.info("PopUIFactoryRoute", "POP_PAGE");
                return getPageHandler();
            case 13:
                Logger.info("PopUIFactoryRoute", "POP_CSI");
                return getCsiHandler();
            default:
                Logger.info("PopUIFactoryRoute", "POP_LOGIC");
                return getLogicHandler();
        }
    }

    /**
     * 原生页面跳转RouteHandler
     */
    public abstract RouteHandler getNativeHandler();

    /**
     * H5页弹出逻辑RouteHandler
     */
    public abstract RouteHandler getH5Handler();

    /**
     * 全局对话框弹出逻辑RouteHandler
     */
    public abstract RouteHandler getDialogHandler();

    /**
     * 全局浮层逻辑RouteHandler
     */
    public abstract RouteHandler getFloatHandler();

    /**
     * 全局通知弹出逻辑RouteHandler
     */
    public abstract RouteHandler getNotifyHandler();

    /**
     * 全局Toast弹出逻辑处理RouteHandler
     */
    public abstract RouteHandler getToastHandler();

    /**
     * 未匹配类型时使用的逻辑RouteHandler
     */
    public abstract RouteHandler getLogicHandler();

    /**
     * Api调用路由策略
     */
    public abstract RouteHandler getApiHandler();

    /**
     * MRN页面跳转路由策略
     */
    protected abstract RouteHandler getMrnHandler();

    /**
     * Flutter页面跳转路由策略
     */
    public abstract RouteHandler getFlutterHandler();

    /**
     * MMP路由策略
     */
    protected abstract RouteHandler getMmpHandler();

    /**
     * 默认的页面跳转处理器
     */
    public RouteHandler getPageHandler() {
        // A new PageRouteHandler is made on every call, with no caching; a subclass overrides this
        // to supply its own.
        return new PageRouteHandler<>();
    }

    /**
     * 默认的Csi事件处理器
     */
    public RouteHandler getCsiHandler() {
        // This likewise makes a fresh CsiRouteHandler per call, reached through uiType 13.
        return new CsiRouteHandler();
    }
}
