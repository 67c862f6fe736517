/*
 * Runs a bound service that, when a client asks through the ISlice binder interface, draws a
 * translucent full-screen overlay window. The overlay shows 18 numbered grid cells, a bottom line,
 * a running millisecond clock and the last start time. The show and hide binder calls are reposted
 * onto the handler created in onCreate. Grid, start-time and bounds updates are posted to the
 * overlay view's own queue, so view work runs on the thread that owns the views. The isShowing
 * flag is the shared state every update checks: views are touched only between showWindow and
 * hideWindow, and onDestroy removes the overlay.
 */
package com.meituan.android.common.weaver.dev.debugcenter;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.weaver.dev.R;
import com.meituan.android.common.weaver.impl.utils.DisplayUtil;
import com.sankuai.common.utils.ColorUtils;

public class SliceService extends Service {
    public final static String IS_OPEN = "is_open";
    /**
     * Indexed by cell label minus one and filled in showWindow from the numeric text of each grid
     * TextView, so the cell labelled 1 lands at index 0. Slots with no matching cell stay null and
     * are skipped when colouring.
     */
    private final TextView[] hints = new TextView[18];
    private Handler handler;
    private View view;
    private View bottomLine;
    private boolean isShowing = false;
    private final int highLightColor = ColorUtils.parseColor("#ff99cc00", Color.GREEN);
    private final int defaultColor = ColorUtils.parseColor("#ffff4444", Color.RED);
    private TextView msTv, mStartTv;
    /**
     * Self-reposting runnable that rewrites the clock text each time the view runs its queue. It
     * stops once the overlay is hidden or the view reference is gone.
     */
    private final Runnable mUpdateMs = new Runnable() {
        @Override
        public void run() {
            if (isShowing && msTv != null) {
                msTv.setText("此时:" + System.currentTimeMillis());
                msTv.post(this);
            }
        }
    };
    /**
     * Refreshes the clock text once per display frame and re-registers itself for the next frame.
     * The chain ends on the first frame after isShowing turns false, because the callback then
     * returns without reposting.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (isShowing && msTv != null) {
                msTv.setText("now:" + System.currentTimeMillis());
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public SliceService() {
    }

    /**
     * Colours each cell by its bit in outOfGrids: a set bit gives the highlight colour and a clear
     * bit the default. For example, outOfGrids = 5 (binary 101) highlights cells 1 and 3 and
     * resets all others. Only bits 0 to 17 are read, and bottomLine must already have been found
     * by showWindow.
     */
    private void updateGrids(int outOfGrids, boolean reachBottom) {
        TextView tv;
        for (int i = 0; i < 18; i++) {
            tv = hints[i];
            if (tv != null) {
                if (((1 << i) & outOfGrids) != 0) {
                    tv.setTextColor(highLightColor);
                } else {
                    tv.setTextColor(defaultColor);
                }
            }
        }

        bottomLine.setBackgroundColor(reachBottom ? highLightColor : defaultColor);
    }

    private void hideWindow() {
        // Calling hide twice, or before any show, does nothing.
        if (!isShowing) {
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Only an attached view is removed, so the window manager is never asked to remove a view
        // it does not hold.
        if (view != null && view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }
        // Clearing the flag also ends the clock callbacks and turns pending posted updates into
        // no-ops.
        isShowing = false;
    }

    private void showWindow() {
        System.out.println("LDK: 开始显示悬浮窗");
        // A second show while the overlay is visible returns early, so only one overlay is ever
        // added.
        if (isShowing) {
            return;
        }

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and later need the application-overlay type for windows drawn over other apps,
        // while older versions use the system-alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明

        // The overlay takes neither focus nor touches, so input passes to the app beneath it, and
        // it may extend over the whole screen including the system bar areas.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 0.8f;//透明度
        //高度减去虚拟导航栏高度
        params.height = DisplayUtil.getScreenHeight(this) - DisplayUtil.getNavigationBarHeight(this);
        params.y = 0;

        view = LayoutInflater.from(this).inflate(R.layout.slice, null);
        ViewGroup viewGroup = view.findViewById(R.id.weaver_grids);
        // Walks each LinearLayout row of the grid container and registers every TextView by the
        // number in its text. A label that is not an integer throws NumberFormatException, and a
        // number outside 1 to 18 throws an index error.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View data = viewGroup.getChildAt(i);
            if (data instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) data).getChildCount(); j++) {
                    View child = ((LinearLayout) data).getChildAt(j);
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        String index = textView.getText().toString();
                        int x = Integer.parseInt(index);
                        hints[x - 1] = textView;
                    }
                }
            }
        }
        bottomLine = view.findViewById(R.id.bottom_line);
        msTv = view.findViewById(R.id.weaver_ms);
        mStartTv = view.findViewById(R.id.weaver_route);
        // Registered before isShowing is set. This still works because the callback only runs on a
        // later frame, after this method has returned.
        Choreographer.getInstance().postFrameCallback(frameCallback);

        windowManager.addView(view, params);
        isShowing = true;
    }

    /**
     * Moves and resizes the overlay to the rectangle from (x0, y0) to (x1, y1) with the given
     * gravity. For example, (0, 100, 1080, 1900) gives width 1080 and height 1800 at offset y 100.
     * The change is posted to the view and skipped if the view is no longer attached.
     */
    private void refreshLayoutParams(final int x0, final int y0, final int x1, final int y1, final int gravity) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    if (!view.isAttachedToWindow()) {
                        return;
                    }
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                    params.gravity = gravity;
                    params.x = x0;
                    params.y = y0;
                    params.height = y1 - y0;
                    params.width = x1 - x0;
                    windowManager.updateViewLayout(view, params);
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new proxy, but every proxy acts on this service's single overlay
        // state.
        return new SliceProxy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is bound to the thread running onCreate, so show and hide later run there
        // rather than on a binder thread.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        hideWindow();
        super.onDestroy();
    }

    /**
     * Binder-side ISlice implementation. Calls arrive on binder threads, so each method only
     * schedules its work on the handler or the overlay view.
     */
    private class SliceProxy extends ISlice.Stub {

        @Override
        public void show() throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showWindow();
                }
            });
        }

        @Override
        public void hide() throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideWindow();
                }
            });
        }

        @Override
        public void updateStartEvent(final long startMs) throws RemoteException {
            // Does nothing unless showWindow has already created the views. The posted task
            // re-checks isShowing in case the overlay was hidden meanwhile, then writes the start
            // time and clears every cell by passing an empty mask.
            if (mStartTv != null) {
                mStartTv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing && mStartTv != null) {
                            mStartTv.setText("start:" + startMs);
                            SliceService.this.updateGrids(0, false);
                        }
                    }
                });
            }
        }

        @Override
        public void updateGrids(final int status, final boolean reachBottom) throws RemoteException {
            System.out.println("FFP:update grids:" + status);
            // Updates sent before the first showWindow are dropped because no view exists yet.
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing) {
                            SliceService.this.updateGrids(status, reachBottom);
                        }
                    }
                });
            }
        }

        @Override
        public void update18Grids(final int x0, final int y0, final int x1, final int y1, final int gravity) throws RemoteException {
            refreshLayoutParams(x0, y0, x1, y1, gravity);
        }
    }

}
