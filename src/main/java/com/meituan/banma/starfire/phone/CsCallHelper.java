/*
 * Turns a customer-service payload into a call. callNumberOf pulls out the number, and
 * callCustomerService opens the in-app call page for a JSON payload or the system dialer for a
 * bare number. sendLogoutBroadcast is independent and only posts a local broadcast on the
 * application context.
 */
package com.meituan.banma.starfire.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.customerservice.callkefuuisdk.callkf.CallKFActivity;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.phone.bean.CSCallBean;

/**
 * 联系客服：页面传来的 CSCallBean JSON 在客服通话页以网络电话拨打其中的 callNumber，旧页面直接传号码时拨打电话；
 * 退出登录时通知通话模块结束当前账号的通话会话。
 */
public class CsCallHelper {

    public static final String ACTION_CS_CALL_LOGOUT = "com.meituan.banma.starfire.action.CS_CALL_LOGOUT";

    public static void callCustomerService(String payload, Context context) {
        String phoneNumber = callNumberOf(payload);
        // A non-empty number means payload is non-null, so the trim below only runs with a
        // payload.
        if (TextUtils.isEmpty(phoneNumber) || context == null) {
            return;
        }
        // Example: "{\"callNumber\":\"123\"}" opens CallKFActivity with the whole JSON, while
        // "123" opens the dialer prefilled with tel:123 without placing the call.
        Intent intent = payload.trim().startsWith("{")
                ? new Intent(context, CallKFActivity.class).putExtra(CallKFActivity.EXTRA_CALL_INFO, payload)
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Non-JSON input, including null, is returned unchanged as the number. Malformed JSON or a
     * JSON null gives null, which the caller treats as nothing to call.
     */
    static String callNumberOf(String payload) {
        if (payload == null || !payload.trim().startsWith("{")) {
            return payload;
        }
        try {
            CSCallBean bean = new Gson().fromJson(payload, CSCallBean.class);
            return bean == null ? null : bean.callNumber;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void sendLogoutBroadcast() {
        Context context = MainApplication.getInstance();
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CS_CALL_LOGOUT));
    }
}
