/*
 * Runs downloads in a bound service: clients use the binder to submit a Request, read its state,
 * cancel it and register listeners per key. Each submitted request is stored under its key,
 * wrapped in a DownloadTask that is handed to DownloadScheduler at most once, and shown in a
 * status notification whose id comes from the key. The package-private notify methods fan events
 * out to every listener registered for a key, and removeRequest and cancelTask drop work for a
 * key. A connectivity receiver, registered on bind and unregistered on unbind, restarts or holds
 * requests when the network changes.
 */
package com.meituan.android.downloadmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.meituan.android.downloadmanager.model.Request;
import com.meituan.android.downloadmanager.util.AppNameUtils;
import com.sankuai.common.utils.NetWorkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiDownloadService extends Service {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private NetBroadcastReceiver netReceiver;
    /**
     * Id from the latest binder download call; it is set before the key checks, so a call that is
     * then rejected still updates it.
     */
    private String currentId;
    /**
     * Requests, tasks and listener lists are all keyed by Request.getKey(). They are concurrent
     * maps because binder calls arrive on binder threads while the receiver runs on the main
     * thread.
     */
    private Map<String, Request> requests = new ConcurrentHashMap<>();
    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private Map<String, RemoteCallbackList<ICallbackService>> callbacks = new ConcurrentHashMap<>();


    public class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With network type 0, requests in state 2 or 6 go back to DownloadHelper to be
            // started again. With any other type, requests in state 3 whose allowed network is 0
            // move to state 2, get the download_waiting_wifi text and lose their task, but their
            // Request stays in the map.
            if (NetWorkUtils.getNetworkType(getApplicationContext()) == 0) {
                for (Request request : requests.values()) {
                    if (request.getState() == 2 || request.getState() == 6) {
                        DownloadHelper.getInstance(getApplicationContext()).download(request);
                    }
                }
            } else {
                for (Request request : requests.values()) {
                    if (request.getAllowedNetwork() == 0 && request.getState() == 3) {
                        request.setState(2);
                        showNotification(request, null);
                        cancelTask(request.getKey());
                    }
                }
            }
        }
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the connectivity-change action is delivered to the receiver.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, intentFilter);
    }


    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }

    IMultiDownloadService.Stub binder = new IMultiDownloadService.Stub() {
        @Override
        public void setCallFactoryType(int type) {
        }

        @Override
        public void download(Request request) {
            // currentId is set first, so getCurrentId reports this id even if the call returns
            // below.
            currentId = request.getId();
            String key = request.getKey();
            if(TextUtils.isEmpty(key)) {
                return;
            }
            Request preRequest = requests.get(key);
            // A request already in state 3 under the same key blocks the new one. Any other
            // earlier request is replaced in the map.
            if(preRequest!=null && preRequest.getState() == 3 ) {
                return;
            }
            // The state is forced to 1 before notifying and storing, so the notification shows the
            // description or, if it is empty, the download_waiting text.
            request.setState(1);
            showNotification(request,null);
            requests.put(key,request);
            int dstState = request.getState();
            // State 1, set just above, is among these states.
            if (dstState == 1 ||
                dstState == 2 ||
                    dstState == 6 ||
                    dstState == 4 ||
                    dstState == 5) {
                // An existing task for the key is reused, and the contains check keeps one task
                // from being queued twice when download is called again for the same key.
                DownloadTask task = tasks.get(key);
                if(task==null) {
                    task = new DownloadTask(request,MultiDownloadService.this);
                    tasks.put(key,task);
                }
                if(DownloadScheduler.getInstance().contains(task)) {
                    //已经添加到队列了
                } else {
                    DownloadScheduler.getInstance().add(task);
                }
            }
        }

        @Override
        public synchronized void registerCallback(String key, ICallbackService listener) {
            if(TextUtils.isEmpty(key) || listener == null) {
                return;
            }
            RemoteCallbackList<ICallbackService> list = callbacks.get(key);
            if(list==null) {
                list = new RemoteCallbackList<>();
                callbacks.put(key,list);
            }
            list.register(listener);
        }

        @Override
        public void unregisterCallback(String key,ICallbackService listener) {
            if(listener==null) {
                return;
            }
            // Unregistering leaves the list in the map, even when it becomes empty.
            RemoteCallbackList<ICallbackService> list = callbacks.get(key);
            if(list!=null) {
                list.unregister(listener);
            }

        }

        @Override
        public void cancel(String id) {
            if(!TextUtils.isEmpty(id)) {
                // The argument is used as a key into the task map.
                cancelTask(id);
            }
        }

        @Override
        public int getDownloadState(String id) {
            // Returns 0 when nothing is stored for the key, including after removeRequest.
            Request request = requests.get(id);
            if(request==null) {
                return 0;
            }
            else {
                return request.getState();
            }
        }

        @Override
        public int getPid() {
            // Lets clients learn the pid of the process this service runs in.
            return android.os.Process.myPid();
        }

    };

    public String getCurrentId() {
        return currentId;
    }

    public void showNotification(Request request,String detail) {
        // Requests that opt out of notifications skip all of the work below, including creating
        // the manager.
        if(!request.isShowNotification()) {
            return;
        }
        // Created on first use. On Android 8.0 and later the "download" channel must exist, and
        // its id must match the one the builder uses below, or the notification is not shown.
        if(notificationManager==null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // 从Android 8.0开始，必须给每个通知分配对应的渠道
                String channelId = "download";
                String channelName = "downloadmanager";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
        if(notificationBuilder ==null) {
            // A single builder is shared by all requests, so any field not set on a call keeps its
            // value from the previous notification.
            notificationBuilder = new NotificationCompat.Builder(this,"download");
        }

        String downloadTitle = request.getTitle();
        int icon = request.getIcon();
        String defaultTitle = AppNameUtils.getAppName(MultiDownloadService.this);
        // An empty title falls back to the app name, and icon 0 falls back to the system info
        // icon.
        notificationBuilder.setContentTitle(TextUtils.isEmpty(downloadTitle) ? defaultTitle : downloadTitle).setAutoCancel(true).setSmallIcon(icon == 0 ? android.R.drawable.ic_dialog_info : icon);
        // State 3 shows the caller's detail text. A state outside 1 to 6 sets no text, so the
        // previous notification's text stays.
        switch (request.getState()){
            case 1:
                notificationBuilder.setContentText(TextUtils.isEmpty(request.getDescription()) ? getString(ResourceIds.StringIds.download_waiting) : request.getDescription());
                break;
            case 2:
                notificationBuilder.setContentText(getString(ResourceIds.StringIds.download_waiting_wifi));
                break;
            case 3:
                notificationBuilder.setContentText(detail);
                break;
            case 4:
                notificationBuilder.setContentText(getString(ResourceIds.StringIds.download_pause));
                break;
            case 5:
                notificationBuilder.setContentText(getString(ResourceIds.StringIds.download_success));
                break;
            case 6:
                notificationBuilder.setContentText(getString(ResourceIds.StringIds.download_failed));
                break;
        }
        PendingIntent pendingIntent = request.getContentIntent();
        // The intent is cleared when absent so an earlier request's intent does not carry over
        // through the shared builder.
        if(pendingIntent!=null) {
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            notificationBuilder.setContentIntent(null);
        }
        // The key's hash serves as the id, so each update for a key replaces its earlier
        // notification. For example, key "a" always posts under 97. Keys with equal hashes share
        // one notification.
        int notifId = request.getKey().hashCode();
        notificationManager.notify(notifId,notificationBuilder.build());
    }

    void cancelTask(String key) {
        // Removing the task from the map first means a second cancel for the same key does
        // nothing. Errors from cancel are printed and not rethrown.
        DownloadTask task = tasks.remove(key);
        if(task!=null) {
            DownloadScheduler.getInstance().remove(task);
            try {
                task.cancel();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    void notifyLoadStart(String key, final long contentLen) {
        // The invoker captures the length, and broadcastCallback calls it once for each listener
        // of the key.
        broadcastCallback(key, new CallbackInvoker() {
            @Override
            public void invoke(ICallbackService listener) throws RemoteException {
                listener.onLoadStart(contentLen);
            }
        });
    }

    void notifyLoadProgress(String key, final long total, final long downloadSize) {
        broadcastCallback(key, new CallbackInvoker() {
            @Override
            public void invoke(ICallbackService listener) throws RemoteException {
                listener.onLoadProgress(total,downloadSize);
            }
        });
    }

    /**
     * Wraps one listener call so broadcastCallback can apply it to each registered listener.
     */
    private interface CallbackInvoker {
        void invoke(ICallbackService callback) throws RemoteException;
    }

    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time, and
     * beginBroadcast must be matched by finishBroadcast before the next broadcast. The lock is the
     * service object, not the binder stub that guards registerCallback.
     */
    synchronized void broadcastCallback(String key,CallbackInvoker invoker) {
        RemoteCallbackList<ICallbackService> list = callbacks.get(key);
        if(list==null) {
            return;
        }
        try {
            int N = list.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    ICallbackService service = list.getBroadcastItem(i);
                    // Each listener's failure, such as a dead remote process, is caught on its own
                    // so the remaining listeners still get the event.
                    invoker.invoke(service);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                // Runs in finally so the list is always released, even when the loop throws.
                list.finishBroadcast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyLoadComplete(String key, final String filePath) {
        broadcastCallback(key, new CallbackInvoker() {
            @Override
            public void invoke(ICallbackService listener) throws RemoteException {
                listener.onLoadComplete(filePath);
            }
        });
    }

    void removeRequest(String key) {
        // The task is cancelled before the request is dropped. Afterwards getDownloadState returns
        // 0 for the key, and a new download with it is no longer blocked by the state 3 check.
        cancelTask(key);
        requests.remove(key);

    }

    void notifyLoadTimeOut(String key) {
        broadcastCallback(key, new CallbackInvoker() {
            @Override
            public void invoke(ICallbackService listener) throws RemoteException {
                listener.onLoadTimeOut();
            }
        });
    }

    void notifyLoadFailure(String key) {
        broadcastCallback(key, new CallbackInvoker() {
            @Override
            public void invoke(ICallbackService listener) throws RemoteException {
                listener.onLoadFailure();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new receiver is created and registered on each bind. onUnbind unregisters the current
        // one.
        netReceiver = new NetBroadcastReceiver();
        registerNetReceiver();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning super's value keeps the default onUnbind result.
        unregisterNetReceiver();
        return super.onUnbind(intent);
    }
}
