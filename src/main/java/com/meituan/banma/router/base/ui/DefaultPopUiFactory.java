/*
 * Supplies the router's per-type route handlers by looking each one up through ServiceHelper under
 * a type key when the factory is constructed. It returns them from the PopUiFactory getters that
 * createHandler dispatches to. Only the native and toast getters have a fallback; every other
 * getter returns whatever the lookup produced.
 */
package com.meituan.banma.router.base.ui;

import com.meituan.banma.nativecore.util.ServiceHelper;
import com.meituan.banma.router.banma.ToastRouteHandler;

/**
 * 默认弹出工厂实现
 */
public class DefaultPopUiFactory extends PopUiFactory {
    /**
     * Each lookup runs once, at construction, and the field is final, so this instance never sees
     * a service registered under its key later.
     */
    private final RouteHandler nativeHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_NATIVE");
    private final RouteHandler h5Handler = ServiceHelper.getService(RouteHandler.class, "TYPE_H5");
    private final RouteHandler mmpHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_MMP");
    private final RouteHandler mrnHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_MRN");
    private final RouteHandler flutterHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_FLUTTER");
    private final RouteHandler dialogHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_DIALOG");
    private final RouteHandler floatHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_FLOAT");
    private final RouteHandler notifyHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_NOTIFY");
    private final RouteHandler toastHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_TOAST");
    private final RouteHandler logicHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_LOGIC");
    private final RouteHandler apiHandler = ServiceHelper.getService(RouteHandler.class, "TYPE_API");

    public DefaultPopUiFactory() {
    }

    @Override
    public RouteHandler getNativeHandler() {
        // When the native lookup found nothing, a new NativeRouteHandler is built on every call
        // and not stored, so two calls give two distinct objects.
        if (nativeHandler != null) {
            return nativeHandler;
        }
        return new NativeRouteHandler<>();
    }

    @Override
    public RouteHandler getH5Handler() {
        // The looked-up value is returned as is, so a null from the lookup reaches createHandler's
        // caller; the same holds for the dialog, float, notify, logic, api, MRN, Flutter and MMP
        // getters.
        return h5Handler;
    }

    @Override
    public RouteHandler getDialogHandler() {
        return dialogHandler;
    }

    @Override
    public RouteHandler getFloatHandler() {
        return floatHandler;
    }

    @Override
    public RouteHandler getNotifyHandler() {
        return notifyHandler;
    }

    @Override
    public RouteHandler getToastHandler() {
        // This is the same fallback as the native getter: a fresh ToastRouteHandler on each call
        // when the toast lookup yielded nothing.
        if (toastHandler != null) {
            return toastHandler;
        }
        return new ToastRouteHandler<>();
    }

    @Override
    public RouteHandler getLogicHandler() {
        return logicHandler;
    }

    @Override
    public RouteHandler getApiHandler() {
        return apiHandler;
    }

    @Override
    protected RouteHandler getMrnHandler() {
        return mrnHandler;
    }

    @Override
    public RouteHandler getFlutterHandler() {
        return flutterHandler;
    }

    @Override
    protected RouteHandler getMmpHandler() {
        return mmpHandler;
    }

}
