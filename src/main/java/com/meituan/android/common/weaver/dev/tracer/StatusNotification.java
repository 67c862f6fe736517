/*
 * Shows one ongoing status notification for the developer tool and turns its buttons back into
 * Runnables. show posts or replaces notification 1998 and stores the action map. Each button fires
 * a broadcast whose action is this class's name and whose "action" extra is the button label. The
 * receiver registered in the constructor then runs the matching Runnable. close removes the
 * notification and unregisters the receiver, so buttons trigger nothing afterwards.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.meituan.android.common.weaver.impl.utils.Logger;

import java.util.Map;

public class StatusNotification {
    private final int notificationId = 1998;
    private final Context context;
    private final NotificationManagerCompat manager;
    private final BroadcastReceiver mReceiver;
    private Map<String, Runnable> actions;

    public StatusNotification(Context context) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.getLogger().d("秒开2.0收到通知栏点击事件: ", intent.getStringExtra("action"));
                // Clicks before any show with actions find a null map and are ignored; labels
                // absent from the map are only logged.
                Map<String, Runnable> actions = StatusNotification.this.actions;
                if (actions == null) {
                    Logger.getLogger().d("registerActions is null");
                    return;
                }
                String action = intent.getStringExtra("action");
                if (actions.containsKey(action)) {
                    actions.get(action).run();
                } else {
                    Logger.getLogger().d("not find action:", action);
                }
            }
        };
        this.context = context;
        // On Android O and later the "weaver-dev" channel must exist before notifications posted
        // to it can appear; older releases ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "weaver-dev";
            NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("用于秒开2.0 开发者工具同步状态信息");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        this.manager = NotificationManagerCompat.from(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StatusNotification.class.getName());
        context.registerReceiver(this.mReceiver, intentFilter);
    }

    public void show(String text, @Nullable Map<String, Runnable> actions) {
        String channelId = "weaver-dev";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
        builder.setSmallIcon(this.context.getApplicationInfo().icon).setContentTitle("秒开2.0开发者工具").setCategory(
                NotificationCompat.CATEGORY_MESSAGE).setPriority(NotificationCompat.PRIORITY_HIGH).setContentText(
                text)
                .setAutoCancel(false).setOngoing(true).setStyle(
                new NotificationCompat.BigTextStyle().bigText(text)
        );
        if (actions != null) {
            // Each button gets its own request code, 10, 11, 12 and so on. PendingIntent matching
            // ignores extras, so with one shared code FLAG_UPDATE_CURRENT would make every button
            // carry the last label.
            int requestId = 10;
            for (String action : actions.keySet()) {
                Intent customIntent = new Intent(StatusNotification.class.getName());
                customIntent.putExtra("action", action);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context,
                        requestId, customIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(new NotificationCompat.Action(0, (CharSequence) action, pendingIntent));
                requestId++;
            }
            // A null actions argument leaves the previously stored map in place.
            this.actions = actions;
        }
        // Reusing notificationId makes each show replace the previous notification rather than add
        // another.
        this.manager.notify(this.notificationId, builder.build());
    }

    public void hide() {
        this.manager.cancel(this.notificationId);
    }

    public void close() {
        hide();
        this.context.unregisterReceiver(this.mReceiver);
    }
}
