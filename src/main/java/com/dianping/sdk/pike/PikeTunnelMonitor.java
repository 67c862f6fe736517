/*
 * Keeps a map from business id to its tunnel listeners; PikeClient calls notifyReady after
 * connecting and notifyClosed when stop() closes its connection, and each call reaches only the
 * listeners of that id.
 */
package com.dianping.sdk.pike;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps, per business id, who wants to hear that its client's connection opened or closed; the
 * clients report both here.
 */
public final class PikeTunnelMonitor {
    private static final Map<String, List<TunnelStateListener>> LISTENERS = new ConcurrentHashMap<>();

    private PikeTunnelMonitor() {
    }

    public static void addTunnelStateListener(String bizId, TunnelStateListener listener) {
        if (bizId == null || listener == null) {
            return;
        }
        List<TunnelStateListener> list = LISTENERS.get(bizId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two first registrations for one id: the loser
            // adopts the winner's list, so neither listener is lost.
            List<TunnelStateListener> previous = ((ConcurrentHashMap<String, List<TunnelStateListener>>) LISTENERS).putIfAbsent(bizId, list);
            if (previous != null) {
                list = previous;
            }
        }
        // Duplicates are skipped, so a listener hears each event once per id.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void removeTunnelStateListener(String bizId, TunnelStateListener listener) {
        List<TunnelStateListener> list = bizId == null ? null : LISTENERS.get(bizId);
        if (list != null) {
            list.remove(listener);
        }
    }

    static void notifyReady(String bizId) {
        // A null id, or an id with no listeners, notifies nobody.
        List<TunnelStateListener> list = bizId == null ? null : LISTENERS.get(bizId);
        if (list != null) {
            for (TunnelStateListener listener : list) {
                listener.onTunnelReady();
            }
        }
    }

    static void notifyClosed(String bizId) {
        List<TunnelStateListener> list = bizId == null ? null : LISTENERS.get(bizId);
        if (list != null) {
            for (TunnelStateListener listener : list) {
                listener.onTunnelClosed();
            }
        }
    }
}
