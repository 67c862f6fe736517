/*
 * Routes a protocol call to an MSC page by building a starfire msc URI with appId and an encoded
 * targetPath, then starting an activity restricted to this app's package. Extra map entries become
 * query parameters of targetPath, not of the outer URI. The caller's context is swapped for the
 * current Activity when possible. The JumpCallback gets the final URI on success, or the exception
 * message with code 400 on any failure.
 */
package com.meituan.banma.starfire.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;
import com.meituan.banma.starfire.R;

import java.util.Map;

/**
 * 跳转MSC页面实现。
 * <p>
 * 目标页面数据是一个Map，使用的字段：
 * <ul>
 * <li><b>appId</b>，MSC应用的ID</li>
 * <li><b>targetPath</b>，目标页面路径，其余参数会作为query拼接到该路径上</li>
 * </ul>
 */
public class DynMSCHandler<T extends Map<String, String>> implements RouteHandler<T> {
    @Override
    public Class<?> getTargetType() {
        return Map.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<T> data, JumpCallback callback) {
        try {
            // #. 获取appId与targetPath
            Map<String, String> param = data.getData();
            String appId = param.get("appId");
            Uri.Builder uriBuilder = Uri.parse("starfire://banma.meituan.com/msc").buildUpon();
            uriBuilder.appendQueryParameter("appId", appId);
            // #. 处理targetPath
            String targetPath = param.get("targetPath");
            // With no targetPath, no targetPath parameter is added and every other map entry is
            // dropped. Example: {appId:a1, targetPath:/pages/home, orderId:7} nests as
            // targetPath=/pages/home?orderId=7, percent-encoded inside the outer query.
            if (!TextUtils.isEmpty(targetPath)) {
                Uri.Builder targetPathUriBuilder = Uri.parse(targetPath).buildUpon();
                // #. 复制query参数（不包含targetPath与appId参数）
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if ("appId".equals(entry.getKey()) || "targetPath".equals(entry.getKey())) {
                        continue;
                    }
                    targetPathUriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                uriBuilder.appendQueryParameter("targetPath", targetPathUriBuilder.build().toString());
            }
            // #. 计算最终的跳转URL，执行跳转
            Intent intent = new Intent();
            Uri uri = uriBuilder.build();
            intent.setData(uri);
            intent.setPackage(context.getPackageName());
            context = resolveActivityContext(context);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. It
            // is only reached when no current Activity could be found.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }

            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.mtrouter_push_down_in, R.anim.mtrouter_push_down_out);
            }

            // Success is reported only after startActivity returns, so a failure to launch lands
            // in the catch and reaches onError instead.
            callback.onSuccess(String.valueOf(uri));

            NativeLogger.log("DynMSCHandler", "跳转MSC页面，url=" + uri);
        } catch (Exception e) {
            NativeLogger.log("DynMSCHandler", "跳转MSC页面失败，e=" + e + "\n协议内容=" + data);

            callback.onError(e.getMessage(), 400);
        }
    }

    /**
     * Prefers the given Activity, then CsiActivities.getCurrentActivity(), and finally the
     * original context when neither is available.
     */
    private Context resolveActivityContext(Context context) {
        if (context instanceof Activity) {
            return context;
        }

        Activity activity = CsiActivities.getCurrentActivity();
        if (activity != null) {
            NativeLogger.log("DynMSCHandler", "传入的不是Activity，使用兜底值:" + activity);
            return activity;
        }

        return context;
    }
}
