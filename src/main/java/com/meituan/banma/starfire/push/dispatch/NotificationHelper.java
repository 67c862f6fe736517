/*
 * Shows push messages as notifications that open NotificationWebViewActivity, and prompts at most
 * once per process for notification permission. The instance is a singleton, so permissionChecked
 * holds across all activities.
 */
package com.meituan.banma.starfire.push.dispatch;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.push.bean.PushMessage;
import com.meituan.banma.starfire.ui.activity.NotificationWebViewActivity;

/**
 * 通知栏：展示推送消息，检查并引导打开通知权限。
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "starfire_push";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    /**
     * Set by the first call that passes the alive check, whether or not a dialog ends up shown.
     */
    private boolean permissionChecked = false;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 通知被关闭时提示一次（每个进程一次），确认后打开系统通知设置。
     */
    public void checkNotificationPermission(final Activity activity) {
        if (permissionChecked || !DialogUtils.isContextAlive(activity)) {
            return;
        }
        // Marked before the enabled check, so a user who already allows notifications is also not
        // checked again in this process.
        permissionChecked = true;
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.notification_disabled_title),
                activity.getString(R.string.notification_disabled_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                });
    }

    public void showNotification(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O. Creating the channel again with the same id on every
        // call leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, NotificationWebViewActivity.class);
        // The message is passed twice: as its uri alone and as its full fastjson serialization.
        intent.putExtra("url", message.uri);
        intent.putExtra("message", JSON.toJSONString(message));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is both the request code and the notification id. Messages with the same id
        // replace each other's notification, and FLAG_UPDATE_CURRENT refreshes the extras of the
        // shared PendingIntent. Messages without an id use the current time truncated to int, so
        // each normally gets its own slot.
        int id = TextUtils.isEmpty(message.id) ? (int) System.currentTimeMillis() : message.id.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.title)
                .setContentText(message.message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
