/*
 * Runs download requests inside a bound Android service and reports back to clients over binder.
 * Clients call the stub to submit a Request, query its state, cancel it and register callbacks per
 * key. Each submitted request is kept in requests by key, paired with at most one DownloadTask in
 * tasks, which is handed to the DownloadManager queue. Tasks report back through the package-level
 * dispatch methods, which send each event to the RemoteCallbackList for the same key. A
 * connectivity receiver, registered from onBind until onUnbind, resumes or stops requests when the
 * network changes, and showNotification mirrors each request's state in a status-bar notification.
 */
package com.meituan.banma.downloadmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.meituan.banma.downloadmanager.util.AppNameProvider;
import com.meituan.banma.downloadmanager.model.DownloadException;
import com.meituan.banma.downloadmanager.model.Request;
import com.sankuai.common.utils.NetWorkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiDownloadService extends Service {
    /**
     * Requests by key, kept after their task ends until removeDownload drops them. All three maps
     * are concurrent because stub calls arrive on binder threads while the receiver and the tasks
     * also read them.
     */
    private Map<String, Request> requests;
    /**
     * At most one task per key: download adds entries while holding a lock on this map, and
     * cancelTask removes them.
     */
    private Map<String, DownloadTask> tasks;
    /**
     * Client listeners grouped by key; the dispatch methods look a list up by the key they are
     * given, so events for one key reach only the listeners registered under it.
     */
    private Map<String, RemoteCallbackList<ICallbackService>> callbacks;
    private NetBroadcastReceiver netReceiver;
    /**
     * Tag of the most recent Request passed to download, set even when that request is then
     * rejected for an empty key or an existing state-3 entry.
     */
    private String currentKey;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public MultiDownloadService() {
        requests = new ConcurrentHashMap<>();
        tasks = new ConcurrentHashMap<>();
        callbacks = new ConcurrentHashMap<>();
    }

    private void registerNetReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, netFilter);
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh receiver is made and registered on each bind, so that onUnbind can unregister
        // that same instance.
        netReceiver = new NetBroadcastReceiver();
        registerNetReceiver();

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterNetReceiver();
        return super.onUnbind(intent);
    }

    /**
     * Binder interface returned to clients; its methods run on binder threads, hence the
     * concurrent maps and the explicit locks below.
     */
    IMultiDownloadService.Stub binder = new IMultiDownloadService.Stub() {

        @Override
        public int getDownloadState(String key) {
            Request request = requests.get(key);
            if (request == null) {
                // Unknown keys, including keys already dropped by removeDownload, report 0.
                return 0;
            }
            return request.getState();
        }

        @Override
        public void download(Request request) {
            currentKey = request.getTag();
            String key = request.getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Request tmp = requests.get(key);
            // A stored request in state 3 under the same key is left alone, so a repeated call
            // does not restart it; in any other state the new Request object replaces the stored
            // one.
            if (tmp != null && tmp.getState() == 3) {
                return;
            }
            // Each accepted request is reset to state 1 before it is stored, so its notification
            // shows the description, or the download_waiting text when the description is empty.
            request.setState(1);
            showNotification(request, null);
            requests.put(key, request);
            int downloadState = request.getState();
            if (downloadState == 1 || downloadState == 2
                    || downloadState == 6
                    || downloadState == 4 || downloadState == 5) {
                // Holding the lock on tasks stops two concurrent calls for one key from both
                // creating a task; an existing task is reused and is only enqueued if
                // DownloadManager does not already hold it.
                synchronized (tasks) {
                    DownloadTask task = tasks.get(key);
                    if (task == null) {
                        task = new DownloadTask(request, MultiDownloadService.this);
                        tasks.put(key, task);
                    }
                    if (!DownloadManager.getInstance().contains(task)) {
                        DownloadManager.getInstance().enqueue(task);
                    }
                }
            }
        }

        @Override
        public void cancel(String key) {
            if (TextUtils.isEmpty(key)) return;
            cancelTask(key);
        }

        @Override
        public void setCallFactoryType(int type) {
            //ignore
        }

        @Override
        public void registerCallback(String key, ICallbackService cb) {
            if (TextUtils.isEmpty(key) || cb == null) return;
            RemoteCallbackList<ICallbackService> list;
            // The lock makes creating the list for a key atomic; register runs outside the lock
            // because RemoteCallbackList does its own locking.
            synchronized (callbacks) {
                list = callbacks.get(key);
                if (list == null) {
                    list = new RemoteCallbackList<ICallbackService>();
                    callbacks.put(key, list);
                }
            }
            list.register(cb);
        }

        @Override
        public void unregisterCallback(String key, ICallbackService cb) {
            // A null callback is ignored, and so is a key that has no list yet.
            if (cb != null) {
                RemoteCallbackList<ICallbackService> list = callbacks.get(key);
                if (list == null) return;
                list.unregister(cb);
            }
        }

        @Override
        public int getPid() throws RemoteException {
            return android.os.Process.myPid();
        }
    };

    /**
     * Acts on every connectivity broadcast by querying the current network type, not by reading
     * the intent.
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the network type is 0, requests in state 2 or 6 are handed to DownloadScheduler
            // to resume. Otherwise each request in state 3 whose allowed network type is 0 moves
            // to state 2, its notification shows the download_waiting_wifi text, and its task is
            // cancelled and dropped from tasks.
            if (NetWorkUtils.getNetworkType(getApplicationContext()) == 0) {
                for (Request request : requests.values()) {
                    if (request.getState() == 2 || request.getState() == 6) {
                        DownloadScheduler.getInstance(getApplicationContext()).resume(request);
                    }
                }
            } else {
                for (Request request : requests.values()) {
                    if (request.getAllowedNetworkType() == 0 && request.getState() == 3) {
                        request.setState(2);
                        showNotification(request, null);
                        cancelTask(request.getKey());
                    }
                }
            }
        }
    }

    /**
     * Called with the request key; each dispatch method wraps one callback method in a
     * CallbackAction and passes it to broadcastToCallbacks.
     */
    void dispatchLoadStart(String key, final long totalSize) {
        broadcastToCallbacks(key, new CallbackAction() {
            @Override
            public void invoke(ICallbackService cb) throws RemoteException {
                cb.onLoadStart(totalSize);
            }
        });
    }

    void dispatchLoadProgress(String key, final long progress, final long fileLength) {
        broadcastToCallbacks(key, new CallbackAction() {
            @Override
            public void invoke(ICallbackService cb) throws RemoteException {
                cb.onLoadProgress(progress, fileLength);
            }
        });
    }

    void dispatchLoadComplete(String key, final String path) {
        broadcastToCallbacks(key, new CallbackAction() {
            @Override
            public void invoke(ICallbackService cb) throws RemoteException {
                cb.onLoadComplete(path);
            }
        });
    }

    /**
     * The exception is wrapped in DownloadException, a Parcelable snapshot, so that it can be
     * passed to callbacks in other processes.
     */
    void dispatchLoadFailure(String key, final Exception e) {
        broadcastToCallbacks(key, new CallbackAction() {
            @Override
            public void invoke(ICallbackService cb) throws RemoteException {
                cb.onLoadFailure(new DownloadException(e));
            }
        });
    }

    void dispatchLoadTimeOut(String key, final Exception e) {
        broadcastToCallbacks(key, new CallbackAction() {
            @Override
            public void invoke(ICallbackService cb) throws RemoteException {
                cb.onLoadTimeOut(new DownloadException(e));
            }
        });
    }

    /**
     * Synchronized because a RemoteCallbackList allows only one broadcast at a time, and
     * beginBroadcast fails if two dispatches overlap. An exception from one listener is logged and
     * the loop goes on to the rest. finishBroadcast runs in finally, so the list is released even
     * when a call fails.
     */
    synchronized void broadcastToCallbacks(String key, final CallbackAction action) {
        RemoteCallbackList<ICallbackService> list = callbacks.get(key);
        if (list != null) {
            try {
                final int N = list.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        action.invoke(list.getBroadcastItem(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                try {
                    list.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Cancels the task and forgets the request, after which getDownloadState returns 0 for the
     * key; the callback list for the key is kept.
     */
    void removeDownload(String key) {
        cancelTask(key);
        requests.remove(key);
    }

    private interface CallbackAction {
        void invoke(ICallbackService cb) throws RemoteException;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Does nothing unless the request asks for notifications. The manager and builder are created
     * once, and the single builder is reused for every request, so each call overwrites its title,
     * icon and text.
     */
    public void showNotification(Request request, String contentText) {
        if (request.isShowNotification()) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The "download" channel is created together with the manager on API 26 and above,
                // where a notification must name an existing channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Build.VERSION_CODES.O=26
                    NotificationChannel channel = new NotificationChannel("download",
                            "downloadmanager", NotificationManager.IMPORTANCE_LOW);
                    channel.enableVibration(false); //震动效果
                    notificationManager.createNotificationChannel(channel);
                }
            }
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(this, "download");
            }
            // The title falls back to the app name when the request has no title of its own, and
            // the icon falls back to the system info icon when the resource id is 0.
            String defaultTitle = request.getTitle();
            int iconResId = request.getNotificationIcon();
            String title = AppNameProvider.getAppName(this);
            notificationBuilder
                    .setContentTitle(TextUtils.isEmpty(defaultTitle) ? title : defaultTitle)
                    .setAutoCancel(true)
                    .setSmallIcon(iconResId == 0 ? android.R.drawable.ic_dialog_info : iconResId);
            // Text depends on the state: for example, state 5 shows download_success and state 3
            // shows the caller's contentText. A state not listed here keeps the text left by the
            // previous call.
            switch (request.getState()) {
                case 1:
                    notificationBuilder.setContentText(TextUtils.isEmpty(request.getDescription()) ?
                            getString(DownloadResources.strings.download_waiting) : request.getDescription());
                    break;
                case 3:
                    notificationBuilder.setContentText(contentText);
                    break;
                case 5:
                    notificationBuilder.setContentText(getString(DownloadResources.strings.download_success));
                    break;
                case 6:
                    notificationBuilder.setContentText(getString(DownloadResources.strings.download_failed));
                    break;
                case 2:
                    notificationBuilder.setContentText(getString(DownloadResources.strings.download_waiting_wifi));
                    break;
                case 4:
                    notificationBuilder.setContentText(getString(DownloadResources.strings.download_pause));
                    break;
            }
            if (request.getContentIntent() != null) {
                notificationBuilder.setContentIntent(request.getContentIntent());
            }
            // The key's hash is the notification id, so later calls for the same key replace that
            // key's notification instead of adding another.
            int requestCode = request.getKey().hashCode();
            notificationManager.notify(requestCode, notificationBuilder.build());
        }
    }

    /**
     * Removes the task from tasks first, then from DownloadManager, then cancels it. Anything
     * cancel throws is logged, so callers such as the receiver loop keep going. A key with no task
     * does nothing.
     */
    void cancelTask(String key) {
        DownloadTask task = tasks.remove(key);
        if (task != null) {
            DownloadManager.getInstance().remove(task);
            try {
                task.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
