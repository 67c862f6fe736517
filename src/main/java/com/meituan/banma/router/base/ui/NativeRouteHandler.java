/*
 * Performs a native jump. It picks an Activity context and builds a b_2 request from the bean's
 * target, then passes flags, a request code and every data entry to it. Subclasses can adjust the
 * request in prepareRequest before a listener is attached that forwards the outcome to the
 * JumpCallback, and g() is called. Failures thrown while building or starting the request are
 * logged and reported through callback.onError with a numeric code rather than rethrown.
 */
package com.meituan.banma.router.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.util.ConfigParser;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.sankuai.waimai.router.b.b_2;
import com.sankuai.waimai.router.d.e;
import com.sankuai.waimai.router.d.j;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 本地路由handler
 */
public class NativeRouteHandler<T extends Map<String, String>> implements RouteHandler<T> {
    @Override
    public Class<?> getTargetType() {
        // This declares that the handler consumes a Map payload, matching the bound of T to
        // String-to-String maps.
        return Map.class;
    }

    @Override
    public void handle(Context context, final ProtocolDataBean<T> bean, final JumpCallback callback) {
        // The context is resolved before the flag checks, so NEW_TASK below is added only when
        // neither the passed context nor the current Activity gives an Activity.
        context = resolveActivity(context);
        try {
            b_2 request = new b_2(context, bean.getTarget());
            if (bean.getData().containsKey("targetActivityFlag")) {
                int flag = ConfigParser.parseInt(bean.getData().get("targetActivityFlag"));
                request.c(flag);
                Logger.info("HandleNativeRoute", "跳转协议指定Activity Flag：" + flag);
                // When the data names a flag but no Activity context was resolved,
                // Intent.FLAG_ACTIVITY_NEW_TASK is passed to request.c after the requested flag,
                // so both calls happen.
                if (!(context instanceof Activity)) {
                    request.c(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Logger.info("HandleNativeRoute", "跳转协议指定Activity Flag，但被New_Task兜底");
                }
            } else {
                if (!(context instanceof Activity)) {
                    request.c(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            request.a(2);

            if (bean.getData().containsKey("targetRequestCode")) {
                request.b(ConfigParser.parseInt(bean.getData().get("targetRequestCode")));
            }

            // Every entry is passed on, including targetActivityFlag and targetRequestCode
            // themselves. For data {"targetRequestCode":"3","id":"7"}, both pairs reach request.a,
            // and the parsed request code also goes to request.b.
            for (String key : bean.getData().keySet()) {
                request.a(key, bean.getData().get(key));
            }

            // This runs after all entries are added and before the listener is attached and g() is
            // called, so an override sees the filled request. Anything it throws is handled by the
            // catch blocks below.
            this.prepareRequest(context, bean, request);

            request.a(new e() {
                @Override
                public void a(@NonNull j request) {
                    // Success reports the bean's target string, not the j argument.
                    callback.onSuccess(bean.getTarget());
                }

                @Override
                public void a(@NonNull j request, int code) {
                    // The code is sent both as text and as a number, so code 3 is reported as
                    // ("3", 3).
                    callback.onError(code + "", code);
                }
            });
            request.g();
        } catch (UnsupportedEncodingException e) {
            // Encoding failures report 601, number parsing failures 602, and any other exception
            // reports 400. Examples of the last are a NullPointerException from a null data map or
            // an exception from prepareRequest. NumberFormatException must precede the Exception
            // catch because it is a subclass.
            Logger.error("HandleNativeRoute", "跳转协议映射URLEncode失败：" + e.getMessage() + "\n协议内容：" + bean.getTarget());
            callback.onError(e.getMessage(), 601);
        } catch (NumberFormatException e) {
            Logger.error("HandleNativeRoute", "跳转协议映射数据转换失败：" + e.getMessage() + "\n协议内容：" + bean.getTarget());
            callback.onError(e.getMessage(), 602);
        } catch (Exception e) {
            Logger.error("HandleNativeRoute", "跳转协议执行失败：" + e.getMessage() + "\n协议内容：" + bean.getTarget());
            callback.onError(e.getMessage(), 400);
        }
    }

    /**
     * An Activity context is returned unchanged. Otherwise the current Activity from CsiActivities
     * is preferred, and the original context is returned when that is null, so the result may
     * still be a non-Activity. This call sits outside the try block in handle.
     */
    private Context resolveActivity(final Context context) {
        if (context instanceof Activity) {
            return context;
        }
        Activity activity = CsiActivities.getCurrentActivity();
        if (activity != null) {
            NativeLogger.log("HandleNativeRoute", "传入的不是Activity，使用兜底值:" + activity);
            return activity;
        }
        return context;
    }

    /**
     * 组合请求对象
     *
     * @param context 跳转对象需要持有的上下文
     * @param bean    跳转协议数据
     * @param request 本地跳转的request对象
     */
    protected void prepareRequest(Context context, ProtocolDataBean<T> bean, b_2 request) throws Exception {
    }

}
