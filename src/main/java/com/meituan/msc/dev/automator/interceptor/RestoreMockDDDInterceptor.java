/*
 * Turns update mocking off and undoes mock data stored by MockDDDInterceptor. With no app ids in
 * the request the whole mockDDD entry is removed; otherwise the stored message is parsed, infos
 * whose appId matches a requested id are dropped, and the rest is written back.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.common.utils.GsonUtils;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

public class RestoreMockDDDInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        // Mocking is disabled even when only some apps are removed and others keep their stored
        // entries.
        UpdateManager.setMockEnabled(false);
        if (CollectionUtils.isEmpty(bean.params.appIds)) {
            getPrefs().edit().remove("mockDDD").apply();
        } else {
            removeApps(bean.params.appIds);
        }
        sendSuccess(webSocket, bean);
        MSCLogger.info("NativeRestoreMockDDDInterceptor", "restoreMockDDD success");
        return true;
    }

    // Drops the stored mock entries of the given apps and keeps the rest.
    private void removeApps(List<String> appIds) {
        SharedPreferences prefs = getPrefs();
        String str = prefs.getString("mockDDD", "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        WebSocketMessageBean items = GsonUtils.gson.fromJson(str, WebSocketMessageBean.class);
        // A stored message without params or infos has nothing to filter, so it is left unchanged.
        if (items.params == null || items.params.infos == null) {
            return;
        }
        List<WebSocketMessageBean.MockDDDInfoData> infos = new ArrayList<>();
        for (WebSocketMessageBean.MockDDDInfoData info : items.params.infos) {
            boolean toRemove = false;
            // Duplicate ids only set the flag again; for stored infos of apps A, B and C with
            // appIds [B], A and C are kept.
            for (String appId : appIds) {
                if (TextUtils.equals(info.appId, appId)) {
                    toRemove = true;
                }
            }
            if (!toRemove) {
                infos.add(info);
            }
        }
        // The kept entries go back into the same list, so the rest of the parsed message is
        // serialized unchanged.
        items.params.infos.clear();
        items.params.infos.addAll(infos);
        prefs.edit().putString("mockDDD", GsonUtils.gson.toJson(items)).apply();
    }

    @Override
    String getMethodName() {
        return "MSCNative.restoreMockDDD";
    }
}
