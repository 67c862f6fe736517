/*
 * Broadcast receiver that forwards each intent, with its context, to KnbReceiverRegistry.dispatch
 * and does no other work.
 */
package com.meituan.banma.starfire.knb.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnbReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KnbReceiverRegistry.dispatch(context, intent);
    }
}
