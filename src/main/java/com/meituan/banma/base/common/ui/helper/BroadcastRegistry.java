/*
 * Tracks receivers by their toString value in a static HashSet, gated by the static enabled flag.
 * register adds an entry, unregister removes it, and a null receiver is ignored.
 */
package com.meituan.banma.base.common.ui.helper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

public class BroadcastRegistry {

    private static Set<String> receivers = new HashSet<>();

    private static boolean isEnabled() {
        return enabled;
    }

    private static boolean enabled;

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        // Keying by toString means two receivers with equal strings count as one entry.
        if (receiver != null && isEnabled()) {
            receivers.add(receiver.toString());
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        if (receiver != null && isEnabled()) {
            receivers.remove(receiver.toString());
        }
    }
}
