/*
 * Static entry point that turns a protocol string into a page jump. init must run first; until it
 * does, every jump only logs an error. A jump parses the protocol and hands the parsed map data to
 * the configured interceptor. Only when the interceptor calls proceed does distributeJump ask the
 * UI factory for the pop UI of the page type. Parse errors, caught exceptions and the UI's
 * completion all pass through notifyFailure, which calls the exception handler and then the
 * caller's callback.
 */
package com.meituan.banma.router.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.protocol.Continuation;
import com.meituan.banma.router.base.protocol.ProtocolBean;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.util.RouteProtocolParser;

import java.util.Map;

/**
 * desc   : 外层路由类
 */
public class Router {

    private static final String TAG = "BanmaRouter";

    /**
     * Null until init; each jump checks it first, so notifyFailure can use it without a check.
     */
    private static RouterConfig config;
    private static String defaultProtocol;

    /**
     * 初始化
     */
    public static void init(RouterConfig routerConfig) {
        config = routerConfig;
        defaultProtocol = routerConfig.getUriConfig().getBaseUrl() + "/";
    }

    public static void jump(String protocol) {
        jump(protocol, null);
    }

    public static void jump(final String protocol, final JumpCallback callback) {
        if (null != config) {
            // Uses the context held by the config, since none is given.
            Router.jump(config.getContext(), protocol, callback);
        } else {
            Logger.error(TAG, "跳转失败, 未完成初始化, 协议: " + protocol);
        }
    }

    /**
     * 传递Context进行跳转。
     */

    public static void jump(@Nullable final Context context, final String protocol, @Nullable final JumpCallback callback) {
        if (null != config) {
            try {
                RouteProtocolParser.parse(protocol, defaultProtocol, new RouteProtocolParser.ParseCallback() {
                    @Override
                    public void onParseError(int bizId) {
                        notifyFailure(context, protocol, bizId, callback);
                        Logger.error(TAG, "跳转协议解析失败，协议错误，协议内容：" + protocol);
                    }

                    @Override
                    public void onParseSuccess(final ProtocolBean bean) {
                        final ProtocolDataBean<Map<String, String>> protocolDataBean = bean.getProtocolDataBean(Map.class);
                        // Routing stops here unless the interceptor calls proceed, which may
                        // happen later on another call stack.
                        config.getInterceptor().intercept(bean.getPageType(), protocolDataBean, new Continuation() {
                            @Override
                            public void proceed() {
                                distributeJump(context, protocol, bean, callback);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // An exception thrown while parsing or intercepting is reported with code 600. The
                // full text goes in as the message, so the handler's id is "undefined".
                notifyFailure(context, "jump跳转异常" + e.getMessage() + "\n协议内容：" + protocol, 600, callback);
                Logger.error(TAG, "jump跳转异常：" + e.getMessage() + "\n协议内容：" + protocol);
            }
        } else {
            Logger.error(TAG, "jump跳转失败, 未完成初始化, 协议: " + protocol);
        }
    }

    /**
     * 通知跳转失败
     */
    private static void notifyFailure(Context context, String protocol, int bizId, JumpCallback callback) {
        notifyFailure(context, protocol, "undefined", bizId, callback);
    }

    private static void notifyFailure(Context context, String message, String id, int bizId, JumpCallback callback) {
        // id为空，默认为undefined
        if (TextUtils.isEmpty(id)) {
            id = "undefined";
        }
        // The handler runs before the callback, and it runs even when no callback was given.
        config.getExceptionHandler().handle(context, bizId, id, message);
        if (null != callback) {
            callback.onComplete(message, bizId);
        }
    }

    /**
     * 分发跳转
     *
     * @param protocol 协议信息
     * @param bean     协议解析后的bean
     * @param callback 跳转回调
     */
    private static void distributeJump(final Context context, final String protocol, final ProtocolBean bean, final JumpCallback callback) {
        try {
            int pageType = bean.getPageType();
            // The pop UI for the page type decides which class the protocol data is parsed into.
            Class<?> clazz = config.getUiFactory().createPopUI(pageType).getDataClass();
            config.getUiFactory().createPopUI(pageType).jump(context, bean.getProtocolDataBean(clazz), new JumpCallback() {
                @Override
                public void onComplete(String message, int errCode) {
                    // Whatever the UI reports on completion is forwarded with its error code, the
                    // protocol as message and the bean's biz id as id.
                    notifyFailure(context, protocol, bean.getBizId(), errCode, callback);
                }
            });
        } catch (Exception e) {
            // An exception from the UI factory or the jump is reported with code 600 and the
            // bean's biz id.
            notifyFailure(context, "distributeJump跳转异常" + e.getMessage() + "\n协议内容：" + protocol, bean.getBizId(), 600, callback);
            Logger.error(TAG, "distributeJump跳转异常：" + e.getMessage() + "\n协议内容：" + protocol);
        }
    }
}
