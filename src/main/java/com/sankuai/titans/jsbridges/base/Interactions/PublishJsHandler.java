/*
 * Sends the page's action and data as a broadcast limited to the app's own package. It then hands
 * the same params to JsEventCenter and reports the outcome back to the page.
 */
package com.sankuai.titans.jsbridges.base.Interactions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.utils.JsEventCenter;

/**
 * web发出广播
 * params: action, data, level
 * level 1: 通过LocalBroadcastManager发送
 * 其他: 发送限定本包名的广播
 */
public class PublishJsHandler extends BaseJsHandler {

    protected void publish(Void v) {
        // Without params it returns before sending any result.
        if (jsonParams == null) {
            return;
        }
        String action = jsonParams.optString("action");
        String data = jsonParams.optString("data");
        int level = jsonParams.optInt("level", 0);
        JsResult.Builder respBuilder = new JsResult.Builder<>();
        try {
            Context context = getJsHost().getContext();
            Intent intent = new Intent(action);
            // setPackage keeps a system broadcast from reaching other apps.
            intent.setPackage(context.getPackageName());
            intent.putExtra("data", data);

            if (level == 1) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                context.sendBroadcast(intent);
            }
            JsEventCenter.getInstance().dispatch(action, jsonParams);
        } catch (Exception e) {
            // If building or sending the broadcast throws, JsEventCenter is skipped and the page
            // gets status fail; otherwise the builder's default result is sent.
            respBuilder.setStatus("fail");
        }
        sendResult(respBuilder.build());
    }

    @Override
    protected void handle(Object param) {
        publish((Void) param);
    }
}
