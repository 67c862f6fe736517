/*
 * Route handler that builds an in-app deep link from the route's string map and starts it. The
 * logged and reported value is the final uri.
 */
package com.meituan.banma.starfire.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;

import java.util.Map;

/**
 * 跳转MRN页面实现：目标页面数据（mrn_biz、mrn_entry、mrn_component 及页面参数）作为 query 拼接到应用的
 * MRN 容器链接 starfire://banma.meituan.com/mrn 上。
 */
public class DynMRNHandler<T extends Map<String, String>> implements RouteHandler<T> {
    @Override
    public Class<?> getTargetType() {
        // The declared type is the raw Map because the type parameter is erased at runtime.
        return Map.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<T> data, JumpCallback callback) {
        try {
            Uri.Builder uriBuilder = Uri.parse("starfire://banma.meituan.com/mrn").buildUpon();
            for (Map.Entry<String, String> entry : data.getData().entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            Uri uri = uriBuilder.build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting resolution to this app's package keeps the link from opening another
            // app's handler.
            intent.setPackage(context.getPackageName());
            if (!(context instanceof Activity)) {
                Activity activity = CsiActivities.getCurrentActivity();
                if (activity != null) {
                    context = activity;
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            context.startActivity(intent);
            callback.onSuccess(String.valueOf(uri));
            NativeLogger.log("DynMRNHandler", "跳转MRN页面，url=" + uri);
        } catch (Exception e) {
            NativeLogger.log("DynMRNHandler", "跳转MRN页面失败，e=" + e + "\n协议内容=" + data);
            callback.onError(String.valueOf(e.getMessage()), 400);
        }
    }
}
