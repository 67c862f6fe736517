/*
 * Relays a JSON payload broadcast from another process into this process's JsBridgePublisher.
 */
package com.sankuai.meituan.android.knb.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.titans.js.JsBridgePublisher;

import org.json.JSONObject;

public class PublishReceiver extends BroadcastReceiver {

    public PublishReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast carries the sender's pid, so messages from this same process are skipped
        // and are not published twice, and a broadcast without a pid extra is skipped too.
        if (intent != null && intent.hasExtra("pid")
                && intent.getIntExtra("pid", -1) != android.os.Process.myPid()) {
            String publish = intent.getStringExtra("publish");
            if (!TextUtils.isEmpty(publish)) {
                JSONObject jsonObject = null;
                // Malformed JSON is swallowed and leaves jsonObject null, so the message is
                // dropped.
                try {
                    jsonObject = new JSONObject(publish);
                } catch (Throwable ignore) {
                }
                if (jsonObject != null) {
                    JsBridgePublisher.publish(jsonObject);
                }
            }
        }
    }
}
