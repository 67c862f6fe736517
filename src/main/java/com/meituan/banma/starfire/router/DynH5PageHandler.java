/*
 * Opens a route's url in KNBWebViewActivity with url and has_toolbar extras. It reports the url on
 * success, or the exception message with code 400.
 */
package com.meituan.banma.starfire.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.banma.DynH5PageParams;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;

/**
 * 跳转H5页面实现：在应用的KNB容器中打开 <b>url</b>；<b>toolbar</b> 为 "0" 或 "false" 时不显示标题栏。
 */
public class DynH5PageHandler implements RouteHandler<DynH5PageParams> {
    @Override
    public Class<?> getTargetType() {
        return DynH5PageParams.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<DynH5PageParams> data, JumpCallback callback) {
        try {
            DynH5PageParams params = data.getData();
            // Missing params and an empty url both fail with "no url"; past this check params is
            // non-null.
            String url = params == null ? null : params.getUrl();
            if (TextUtils.isEmpty(url)) {
                callback.onError("no url", 400);
                return;
            }
            Intent intent = new Intent(context, KNBWebViewActivity.class);
            intent.putExtra("url", url);
            String toolbar = params.getToolbar();
            // Example: toolbar "0", "false" or "FALSE" gives false; null, "1" or "true" gives
            // true.
            intent.putExtra("has_toolbar", !"0".equals(toolbar) && !"false".equalsIgnoreCase(toolbar));
            // From a non-Activity context the current activity starts the page, and a new task is
            // requested only when there is none.
            if (!(context instanceof Activity)) {
                Activity activity = CsiActivities.getCurrentActivity();
                if (activity != null) {
                    context = activity;
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            context.startActivity(intent);
            callback.onSuccess(url);
            NativeLogger.log("DynH5PageHandler", "跳转H5页面，url=" + url);
        } catch (Exception e) {
            NativeLogger.log("DynH5PageHandler", "跳转H5页面失败，e=" + e + "\n协议内容=" + data);
            callback.onError(String.valueOf(e.getMessage()), 400);
        }
    }
}
