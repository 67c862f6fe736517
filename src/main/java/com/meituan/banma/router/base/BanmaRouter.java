/*
 * Static entry point of the router. init stores a RouterConfig, builds the base url, merges
 * collected routes into the uri config and registers them on a root handler for the routing
 * library. Every jump overload ends in jumpByProtocol(context, json, callback): some call it
 * directly, one serializes a JSONObject first, and others let SchemeParser turn a scheme into
 * protocol JSON. That method parses the protocol, navigates, runs the configured interceptor and,
 * if the interceptor continues, hands the bean to the UI handler for its pageType. Failures go
 * through reportError, which tells the configured error handler and then the caller's callback.
 * The static config is shared by all calls, and init must run before any jump can succeed.
 */
package com.meituan.banma.router.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.router.base.error.RouteErrorHandler;
import com.meituan.banma.router.base.protocol.InterceptorCallback;
import com.meituan.banma.router.base.protocol.ProtocolBean;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.util.ProtocolParser;
import com.meituan.banma.router.base.util.ProtocolResolver;
import com.meituan.banma.router.base.util.RouteNavigator;
import com.meituan.banma.router.base.util.SchemeParser;
import com.sankuai.waimai.router.d.j;

import java.util.Map;

/**
 * 路由API
 */
public class BanmaRouter {

    /**
     * Null until init runs; each jump path checks it and fails with code 111 while it is null.
     */
    private static RouterConfig config;
    private static String routeBaseUrl;

    /**
     * 初始化
     */
    public static void init(final RouterConfig routerConfig) {
        // The config is stored before anything else so the getters and jump paths can see it; init
        // reads getUriConfig() without a null check, and Builder.build always fills one in.
        config = routerConfig;
        routeBaseUrl = config.getUriConfig().getScheme() + "://" +
                config.getUriConfig().getHost() + "/";
        if (routerConfig.isDebug()) {
            com.sankuai.waimai.router.d.d.a(true);
            com.sankuai.waimai.router.d.d.b(true);
        }
        com.sankuai.waimai.router.d.d.a(routerConfig.getExceptionHandler());
        com.sankuai.waimai.router.b.a_2 rootHandler = new com.sankuai.waimai.router.b.a_2(
                routerConfig.getContext());
        rootHandler.a(new com.sankuai.waimai.router.d.e() {
            @Override
            public void a(@NonNull j request) {

            }

            @Override
            public void a(@NonNull j request, int resultCode) {

            }

        });
        // Routes from the collectors are merged into the uri config's route map before
        // registerRouteMaps reads that map, so this call must stay ahead of the registration.
        routerConfig.getUriConfig().addRoutes(RouteConfigReader.readRoutes(routerConfig.getContext()));
        registerRouteMaps(rootHandler, routerConfig);
        // The root handler is handed over only after all route maps are registered on it.
        com.sankuai.waimai.router.a_2.a(rootHandler);

        // This library call runs on a background thread, after the root handler has been set.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                com.sankuai.waimai.router.a_2.d();
                return null;
            }
        }.execute();
    }

    /**
     * Returns null before init.
     */
    public static ProtocolResolver getProtocolResolver() {
        if (config == null) {
            return null;
        }
        return config.getProtocolResolver();
    }

    /**
     * Returns null before init; reportError checks this handler for null as well.
     */
    public static RouteErrorHandler getErrorHandler() {
        if (config == null) {
            return null;
        }
        return config.getErrorHandler();
    }

    /**
     * Each route-map key and its target is registered on the root handler under the uri config's
     * scheme and host; an empty or missing map registers nothing.
     */
    private static void registerRouteMaps(@NonNull com.sankuai.waimai.router.b.a_2 rootHandler,
                                          @NonNull RouterConfig routerConfig) {
        if (routerConfig.getUriConfig() != null &&
                routerConfig.getUriConfig().getRouteMap().size() > 0) {
            for (String scheme : routerConfig.getUriConfig().getRouteMap().keySet()) {
                String target = routerConfig.getUriConfig().getRouteMap().get(scheme);
                rootHandler.b().a(routerConfig.getUriConfig().getScheme(),
                        routerConfig.getUriConfig().getHost(), scheme, target, false);
                if (routerConfig.isDebug()) {
                    Logger.info("router addMapRecord", scheme + " - " + target);
                }
            }
        }
    }

    /**
     * 通过路由名跳转页面
     *
     * @param routeName 路由名
     * @param params    参数
     *
     */
    public static void jump(String routeName,
                            @Nullable Map params) {
        // SchemeParser builds a scheme from the name and params, and jumpUrl is called with no
        // callback, so a failure reaches only the configured error handler.
        jumpUrl(SchemeParser.buildScheme(routeName, params), null);
    }

    /**
     * 通过路由名跳转页面
     *
     * @param protocolJson 跳转协议
     *
     */
    public static void jump(String protocolJson,
                            final JumpCallback callback) {
        // The protocol JSON goes straight to the protocol parser.
        jumpByProtocol(protocolJson, callback);
    }


    /**
     * Resolves the scheme against the config's route mappings; on success the resulting protocol
     * JSON is jumped with the config's context, and on failure the parser's error code is reported
     * with bizId "undefined".
     */
    public static void jumpUrl(final String scheme,
                               final @Nullable JumpCallback callback) {
        if (config == null) {
            Logger.warn("BanmaRouter", "jump跳转失败, 未完成初始化, 协议scheme: " + scheme);
            if (callback != null) {
                callback.onError("null context " + scheme, 111);
            }
            return;
        }
        SchemeParser.parseScheme(scheme, config.getRouteMappings(),
                new SchemeParser.SchemeCallback() {
                    @Override
                    public void onSuccess(String schemeUrl) {
                        jumpByProtocol(schemeUrl, callback);
                    }

                    @Override
                    public void onError(int errorCode) {
                        reportError(config.getContext(), scheme, errorCode, callback);
                    }
                });
    }

    /**
     * Same flow as jumpUrl, but navigation and error reporting use the caller's context instead of
     * the config's.
     */
    public static void jump(final Context context,
                            final String scheme,
                            final JumpCallback callback) {
        if (config == null) {
            Logger.warn("BanmaRouter", "jump跳转失败, 未完成初始化, 协议scheme: " + scheme);
            callback.onError("null context " + scheme, 111);
            return;
        }
        SchemeParser.parseScheme(scheme, config.getRouteMappings(), new SchemeParser.SchemeCallback() {
            @Override
            public void onSuccess(String schemeUrl) {
                jumpByProtocol(context, schemeUrl, callback);
            }

            @Override
            public void onError(int errorCode) {
                reportError(context, scheme, errorCode, callback);
            }
        });
    }

    public static void jump(final Context context,
                            final JSONObject protocol,
                            final JumpCallback callback) {
        // The object is serialized back to text because the parser works on JSON strings.
        jumpByProtocol(context, JSON.toJSONString(protocol), callback);
    }

    /**
     * 通过协议跳转页面
     *
     * @param protocolJson 路由协议
     */
    public static void jump(@Nullable final String protocolJson) {
        jumpByProtocol(protocolJson, null);
    }

    /**
     * 跳转协议并获取结果
     *
     * @param activity      当前activity
     * @param protocolJson  跳转协议
     * @param requestCode   返回标识
     * @param callback      跳转是否成功
     */
    public static void jumpForResult(@Nullable final Activity activity,
                                     @Nullable final String protocolJson,
                                     int requestCode,
                                     @Nullable final JumpCallback callback) {
        // Any exception from parsing the text, or from adding the request code to the parsed
        // object, is caught here and reported to the callback as code 110; the configured error
        // handler is not told.
        try {
            JSONObject protocol = JSON.parseObject(protocolJson);
            jumpForResult(activity, protocol, requestCode, callback);
        } catch (Exception e) {
            Logger.warn("BanmaRouter", "jumpForResult protocolJson err: " + e.getMessage());
            if (callback != null) {
                callback.onError("协议校验失败:" + protocolJson, 110);
            }

        }
    }

    public static void jumpForResult(@Nullable final Activity activity,
                                     @NonNull final JSONObject protocol,
                                     int requestCode,
                                     @Nullable final JumpCallback callback) {
        // The request code is stored as data.targetRequestCode, e.g. {"pageType":1} with
        // requestCode 5 becomes {"pageType":1,"data":{"targetRequestCode":5}}; the caller's
        // JSONObject is changed in place.
        if (protocol.containsKey("data")) {
            protocol.getJSONObject("data").put("targetRequestCode", requestCode);
        } else {
            JSONObject data = new JSONObject();
            data.put("targetRequestCode", requestCode);
            protocol.put("data", data);
        }

        Activity currentActivity = activity;
        if (activity == null) {
            // With no activity passed in, the one CsiActivities reports as current is used as the
            // context.
            currentActivity = CsiActivities.getCurrentActivity();
        }

        jump(currentActivity, protocol, callback);
    }

    /**
     * 通过协议跳转页面
     *
     * @param protocolJson 路由协议
     * @param callback     跳转回调
     */
    public static void jumpByProtocol(@Nullable final String protocolJson, final JumpCallback callback) {
        if (config != null) {
            // Overloads without a context use the application context stored in the config.
            jumpByProtocol(config.getContext(), protocolJson, callback);
        } else {
            Logger.warn("BanmaRouter", "跳转失败, 未完成初始化, 协议: " + protocolJson);
            if (callback != null) {
                callback.onError("null context " + protocolJson, 111);
            }
        }
    }

    /**
     * 通过协议跳转页面
     *
     * @param context      当前activity
     * @param protocolJson 路由协议
     */
    public static void jumpByProtocol(final Context context,
                                      @Nullable final String protocolJson) {
        jumpByProtocol(context, protocolJson, null);
    }

    /**
     * 通过协议跳转页面
     *
     * @param context      当前activity
     * @param protocolJson 路由协议
     * @param callback     跳转回调
     */
    public static void jumpByProtocol(final Context context,
                                      @Nullable final String protocolJson,
                                      final JumpCallback callback) {
        if (config != null) {
            try {
                // The protocol is parsed against routeBaseUrl. Any exception thrown out of this
                // call is reported with code 600, and the message plus protocol text take the
                // place of the protocol argument.
                ProtocolParser.parse(protocolJson, routeBaseUrl, new ProtocolParser.ParseCallback() {
                    @Override
                    public void onSuccess(final ProtocolBean protocolBean) {
                        // Navigation runs before the interceptor decides, so it happens even when
                        // the jump is later rejected.
                        RouteNavigator.navigate(context, protocolBean);

                        // The interceptor sees the data as a Map, while distributeJump converts it
                        // to the handler's own target class.
                        ProtocolDataBean dataBean = protocolBean.getProtocolDataBean(Map.class);
                        config.getInterceptor().intercept(
                                protocolBean.getPageType(),
                                dataBean,
                                new InterceptorCallback() {
                            @Override
                            public void onContinue() {
                                distributeJump(context, protocolJson, protocolBean, callback);
                            }

                            @Override
                            public void onReject(int errorCode) {
                                // A rejection is reported with the protocol's bizId and the
                                // interceptor's error code, and the handler for the pageType is
                                // never reached.
                                reportError(
                                        context, protocolJson,
                                        protocolBean.getBizId(),
                                        errorCode, callback);
                                Logger.warn("BanmaRouter",
                                        "跳转协议校验失败，校验错误码：" + errorCode + "\n协议内容：" + protocolJson);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Parse errors carry no bizId, so they are reported as "undefined".
                        reportError(context, protocolJson, errorCode, callback);
                        Logger.warn("BanmaRouter", "跳转协议解析失败，协议错误，协议内容：" + protocolJson);
                    }
                });
            } catch (Exception e) {
                reportError(context, "jump跳转异常" + e.getMessage() + "\n协议内容：" + protocolJson,
                        600, callback);
                Logger.warn("BanmaRouter", "jump跳转异常：" + e.getMessage() + "\n协议内容：" + protocolJson);
            }
        } else {
            if (callback != null) {
                // Uninitialized router: only the callback is told, with code 111, because there is
                // no error handler to report to.
                callback.onError("null context " + protocolJson, 111);
            }
            Logger.warn("BanmaRouter", "jump跳转失败, 未完成初始化, 协议: " + protocolJson);
        }
    }

    /**
     * 根据pageType，将跳转转移到具体的处理逻辑
     */
    @SuppressWarnings("unchecked")
    private static void distributeJump(final Context context,
                                       final String protocolJson,
                                       final ProtocolBean protocolBean,
                                       final JumpCallback callback) {
        // Any exception here, e.g. a null handler from createHandler, is reported with code 600
        // and the protocol's bizId.
        try {
            int pageType = protocolBean.getPageType();

            // createHandler is called twice for the same pageType; the first result only supplies
            // the class the data bean is converted to for the second.
            Class cls = config.getUiFactory().createHandler(pageType).getTargetType();
            config.getUiFactory().createHandler(pageType).handle(context,
                    protocolBean.getProtocolDataBean(cls),
                    new JumpCallback() {
                        @Override
                        public void onSuccess(@NonNull String msg) {
                            if (callback != null) {
                                callback.onSuccess(msg);
                            }
                        }

                        @Override
                        public void onError(@NonNull String errorMsg, int error_code) {
                            // Handler errors are re-reported with the protocol text and the
                            // handler's message joined by a newline, so the error handler sees
                            // them too; successes pass straight to the caller.
                            reportError(context,
                                    protocolJson + "\n" + errorMsg, protocolBean.getBizId(),
                                    error_code, callback);
                        }
                    }
            );
        } catch (Exception e) {
            reportError(context, "distributeJump跳转异常" + e.getMessage() + "\n协议内容：" + protocolJson,
                    protocolBean.getBizId(),
                    600, callback);
            Logger.warn("BanmaRouter", "distributeJump跳转异常：" + e.getMessage() +
                    "\n协议内容：" + protocolJson);
        }
    }

    private static void reportError(Context context, String protocolJson,
                                    int errorCode,
                                    JumpCallback callback) {
        // Used where no bizId is known.
        reportError(context, protocolJson, "undefined", errorCode, callback);
    }

    private static void reportError(Context context,
                                    String protocolJson,
                                    String bizID,
                                    int errorCode,
                                    JumpCallback callback) {
        // A null or empty bizId becomes "undefined".
        if (TextUtils.isEmpty(bizID)) {
            bizID = "undefined";
        }
        // The error handler is told first and the callback second; the callback receives the
        // protocol text as its message, not a separate description.
        if (config != null && config.getErrorHandler() != null) {
            config.getErrorHandler()
                    .onRouteError(context, errorCode, bizID, protocolJson);
        }
        if (callback != null) {
            callback.onError(protocolJson, errorCode);
        }
    }

}
