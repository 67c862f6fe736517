package com.sankuai.meituan.dev.horn.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sankuai.meituan.dev.horn.RecentConfigActivity;
import com.sankuai.meituan.dev.horn.a.MonitorEntry;
import com.sankuai.meituan.dev.horn.a.MonitorRecorder;

/**
 * The floating monitor window: shows the count and the last config fetch the monitor recorded,
 * refreshed every second, and opens the full list on a tap. {@link #showing} is the user's choice;
 * the window itself is taken down while the app is in the background and put back on return.
 */
public class FloatingWindowManager {
    private static final long REFRESH_INTERVAL = 1000;

    public static volatile boolean showing = false;

    private static TextView windowView;

    public static void show(Context context) {
        final Context appContext = context.getApplicationContext();
        MonitorRecorder.registerMonitor(appContext);
        MonitorRecorder.registerLifecycle((Application) appContext);
        showing = true;
        if (windowView != null) {
            return;
        }
        final TextView view = new TextView(appContext);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, RecentConfigActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        windowView = view;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (windowView != view) {
                    return;
                }
                Pair<Integer, MonitorEntry> last = MonitorRecorder.getLastEntry();
                view.setText(last == null ? "Horn: 0" : "Horn: " + last.first + "\n" + last.second.getKey()
                        + " " + last.second.getStatus());
                view.postDelayed(this, REFRESH_INTERVAL);
            }
        });
    }

    /**
     * Takes the window down but keeps {@link #showing}, so it comes back when an activity starts.
     */
    public static void hide(Context context) {
        if (windowView == null) {
            return;
        }
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(windowView);
        windowView = null;
    }

    /**
     * Closes the window for good; the recorded fetches are dropped too when clearRecords is set.
     */
    public static void dismiss(Context context, boolean clearRecords) {
        showing = false;
        hide(context);
        if (clearRecords) {
            MonitorRecorder.clearEntries();
        }
    }
}
