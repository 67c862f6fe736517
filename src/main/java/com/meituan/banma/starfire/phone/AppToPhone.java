/*
 * initCsCallUi reads the rider id and city once and fixes them into the call monitor, the Pike
 * alias and topic, and the call SDK connection. Pushed Pike messages flow to
 * CallSdkManager.onPikeMessage. Outgoing call SDK messages go through the MessageTransport into
 * pike.a, and each send result is reported back to the call SDK's Pike client, keyed by the
 * message uuid. Every call creates a new Pike client and registers another logout receiver.
 */
package com.meituan.banma.starfire.phone;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.d.BizMessageRequest;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.meituan.android.customerservice.callbase.call.CallType;
import com.meituan.android.customerservice.callbase.csmonitor.CSMonitor;
import com.meituan.android.customerservice.cscallsdk.CallSdkManager;
import com.meituan.android.customerservice.cscallsdk.CsCallClient;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.transport.MessageTransport;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * 客服网络电话（App 拨打到手机）的初始化：以当前骑手和城市启动通话监控，并让通话信令走 Pike 长连接
 * （业务 PIKE_BIZ；上行经 pike_send，Pike 服务端的应答即该消息的确认；下行推送到话题 PIKE_BIZ_骑手ID）。
 * 退出登录（CsCallHelper.ACTION_CS_CALL_LOGOUT）挂断当前通话。
 */
public class AppToPhone {

    public static final String PIKE_BIZ = "cs_voip";

    public static void initCsCallUi(Application app) {
        // A city id that is empty or not all digits becomes 0. For example, "310100" gives 310100.
        String cityId = PrefsStore.getOrgCityId();
        int city = 0;
        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            city = Integer.parseInt(cityId);
        }
        // The user id is converted to text once. Every Pike and call SDK identifier below uses
        // this same string.
        final String uid = String.valueOf(SaveUserInfoHandler.getUserId());
        CSMonitor.getInstance().init(app, uid, city);

        // This is the SDK's own fully qualified PikeClient, bound to the cs_voip biz with the
        // rider id as alias. It is separate from the imported PikeClient handed to the call SDK.
        final com.dianping.sdk.pike.PikeClient pike = com.dianping.sdk.pike.PikeClient.newClient(app,
                new PikeConfig.Builder().bizId(PIKE_BIZ).setAlias(uid).build());
        pike.addMessageListener(new PikeMessageListener() {
            @Override
            public void onMessageReceived(List<PikeMessage> messages) {
                for (PikeMessage message : messages) {
                    // Each pushed message is decoded as UTF-8 and passed to the call SDK as text,
                    // in the order received.
                    CallSdkManager.getInstance().onPikeMessage(new String(message.getContent(), StandardCharsets.UTF_8));
                }
            }
        });
        pike.start();
        // The client is started and then joins the rider's own topic, with no join callback. For
        // example, user 12345 joins cs_voip_12345.
        pike.joinTopic(PIKE_BIZ + "_" + uid, null);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("uid", uid);
        // Connects the call SDK for app-to-phone calls. Its transport carries the SDK's outgoing
        // JSON over the Pike client above, and the extras carry the uid.
        CsCallClient.getInstance().connect(app, CallType.APP_TO_PHONE, (byte) 0, uid, new PikeClient(app, new MessageTransport() {
            @Override
            public void send(String channel, JSONObject message) {
                // The message uuid is read before sending so the callback can report the result of
                // that particular message. optString gives an empty string when the key is absent.
                final String uuid = message.optString(PikeClient.KEY_UUID);
                BizMessageRequest request = new BizMessageRequest();
                request.setAlias(uid);
                request.setContent(message.toString().getBytes(StandardCharsets.UTF_8));
                // The whole JSON is sent as UTF-8 bytes under the rider alias. The channel
                // argument is not used.
                pike.a(request, new Callback() {
                    @Override
                    public void onSuccess(String answer) {
                        // Success is reported to the call SDK as code 0. Failure is reported with
                        // Pike's own code.
                        CallSdkManager.getInstance().getPikeClient().onResult(0, uuid);
                    }

                    @Override
                    public void onFailed(int code, String answer) {
                        CallSdkManager.getInstance().getPikeClient().onResult(code, uuid);
                    }
                });
            }
        }), extras);
        // Registered on the app's LocalBroadcastManager, so only in-process broadcasts of the
        // logout action reach it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallSdkManager.getInstance().hangUp();
            }
        }, new IntentFilter(CsCallHelper.ACTION_CS_CALL_LOGOUT));
    }
}
