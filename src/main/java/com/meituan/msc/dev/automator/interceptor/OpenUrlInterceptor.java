/*
 * Opens the URL from a MSCNative.openUrl request as an activity inside the host app. handle checks
 * that params carry a URL, and openUrl resolves an ACTION_VIEW intent limited to the app's own
 * package, then either starts it or reports why it could not. Failures are answered with an error
 * object carrying the request id instead of a result.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        WebSocketMessageBean.Data params = bean.params;
        // An empty or missing URL is answered with an error and still counts as handled.
        if (params == null || TextUtils.isEmpty(params.url)) {
            sendError(webSocket, bean.id, "MSCNative.openUrl params is null");
            MSCLogger.error("NativeOpenUrlInterceptor", "dealNativeMessage MSCNative.openUrl params is null");
            return true;
        }
        openUrl(webSocket, bean, params);
        return true;
    }

    private void openUrl(WebSocket webSocket, @NonNull WebSocketMessageBean bean, WebSocketMessageBean.Data params) {
        // Uri.parse does not validate its input, so a malformed URL only shows up as a failed
        // resolve below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
        Context context = MSCEnvHelper.getContext();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            sendError(webSocket, bean.id, "MSCNative.openUrl packageManager is null");
            return;
        }
        // only resolve activities inside this app
        Intent homeIntent = new Intent(intent);
        homeIntent.setPackage(context.getPackageName());
        ResolveInfo resolveInfo = null;
        try {
            // The first lookup accepts default-category activities only; if none matches, the
            // second drops that flag and accepts any activity in the package.
            resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            MSCLogger.error("NativeOpenUrlInterceptor", "MSCNative.openUrl error1:" + e.toString());
        }
        // A RuntimeException from the first lookup leaves resolveInfo null, so control falls
        // through to the second lookup.
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            try {
                resolveInfo = pm.resolveActivity(homeIntent, 0);
            } catch (RuntimeException e) {
                MSCLogger.error("NativeOpenUrlInterceptor", "MSCNative.openUrl error2:" + e.toString());
            }
        }
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            sendError(webSocket, bean.id, "MSCNative.openUrl resolveActivity is null");
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
            sendSuccess(webSocket, bean);
        }
    }

    /**
     * Builds the error reply as {"id": id, "error": {"message": text}}; unlike sendResponse it
     * does not log what it sends.
     */
    private void sendError(WebSocket webSocket, String id, @Nullable String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            JSONObject error = new JSONObject();
            error.put("message", text);
            json.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSocket.send(json.toString());
    }

    @Override
    String getMethodName() {
        return "MSCNative.openUrl";
    }
}
