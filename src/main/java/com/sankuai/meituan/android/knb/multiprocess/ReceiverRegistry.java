/*
 * Keeps at most one PublishReceiver registered for the "knb.multiprocess" action, held in a static
 * field so unregister removes the same instance.
 */
package com.sankuai.meituan.android.knb.multiprocess;

import android.content.Context;
import android.content.IntentFilter;

public class ReceiverRegistry {

    private static PublishReceiver receiver;

    public static boolean register(Context context) {
        try {
            // Returns true only on the call that registers, and false when the flag is off, a
            // receiver already exists or context is null.
            if (ProcessFlag.isEnabled() && receiver == null && context != null) {
                receiver = new PublishReceiver();
                context.registerReceiver(receiver, new IntentFilter("knb.multiprocess"));
                return true;
            }
        } catch (Throwable ignore) {
            // Cleared after a failed registration so a later call can retry.
            receiver = null;
        }
        return false;
    }

    public static void unregister(Context context) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Throwable ignore) {
            }
            receiver = null;
        }
    }

}
