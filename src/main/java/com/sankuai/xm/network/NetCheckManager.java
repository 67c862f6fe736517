/*
 * Watches connectivity changes and passes them on to registered listeners. After init stores a
 * context, a broadcast receiver for connectivity changes is registered, plus a network callback on
 * API 34 and newer. Both sources lead into checkNetworkState, which reads the active network,
 * compares its type with the last cached one and, only when it differs, updates NetTypeUtils and
 * notifies listeners on a scheduler thread. The listener list is guarded by its own lock and
 * copied before dispatch.
 */
package com.sankuai.xm.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.sankuai.xm.base.util.net.NetTypeUtils;
import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;

import java.util.ArrayList;

public class NetCheckManager {
    private static volatile NetCheckManager instance;

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private Context context;
    private NetworkReceiver networkReceiver;
    private NetworkCallbackImpl networkCallback;

    /**
     * Null until the first check, so the first observed type always counts as a change and reaches
     * listeners.
     */
    private volatile Integer netType = null;

    private NetCheckManager() {
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * without taking the lock.
     */
    public static NetCheckManager getInstance() {
        if (instance == null) {
            synchronized (NetCheckManager.class) {
                if (instance == null) {
                    instance = new NetCheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again re-registers, and the old receiver and callback are unregistered first so
     * events are not delivered twice.
     */
    public void init(Context context) {
        this.context = context;
        registerNetworkListeners();
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private void registerNetworkListeners() {
        if (context == null) {
            return;
        }
        try {
            // The callback is added only on API 34 and newer, while the broadcast receiver below
            // is registered on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new NetworkCallbackImpl();
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }

            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }

            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            NetLog.error(e.getMessage());
        }
    }

    /**
     * Synchronized so that receiver and callback events arriving together cannot both read the old
     * netType and notify twice.
     */
    private synchronized void checkNetworkState(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            // If this throws, networkInfo stays null and is still passed to getNetType and to the
            // listeners.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            NetLog.error(e.getMessage());
        }

        // 获取当前网络类型
        int newNetType = NetTypeUtils.getNetType(networkInfo);

        // 判断网络是否发生变化
        if (netType == null || netType != newNetType) {
            // 更新网络类型
            netType = newNetType;
            NetLog.info("NetCheckManager:: checkNetworkState: netType %d", Integer.valueOf(newNetType));

            NetTypeUtils.updateNetType(newNetType);
            notifyListeners(networkInfo);
        }
    }

    private void notifyListeners(final NetworkInfo networkInfo) {
        // Listeners run off the calling thread, so checkNetworkState returns without waiting on
        // them.
        ThreadPoolScheduler.getInstance().execute(32, () -> {
            ArrayList<Listener> listenersCopy;
            synchronized (listeners) {
                // Iterating over a snapshot lets listeners be added during dispatch and keeps the
                // lock out of listener callbacks.
                listenersCopy = new ArrayList<>(listeners);
            }
            for (Listener listener : listenersCopy) {
                listener.onNetworkChanged(networkInfo);
            }
        });
    }

    public interface Listener {
        void onNetworkChanged(NetworkInfo networkInfo);
    }

    /**
     * Static, so it needs no outer instance and reaches the manager through the singleton.
     */
    public static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetLog.info("NetworkReceiver::onReceive intent = %s", intent);
            NetCheckManager.getInstance().checkNetworkState(context);
        }
    }

    /**
     * Inner class, so it reads the manager's context field; losing or gaining a network both lead
     * to the same type check.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onLost(@NonNull Network network) {
            NetLog.info("NetworkReceiver::onReceive onLost");
            checkNetworkState(context);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            NetLog.info("NetworkReceiver::onReceive onAvailable");
            checkNetworkState(context);
        }
    }
}
