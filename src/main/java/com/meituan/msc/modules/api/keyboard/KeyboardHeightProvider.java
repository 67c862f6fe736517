/*
 * Measures the soft keyboard height with a zero-width, full-height popup over the activity
 * content, whose window resizes when the keyboard appears. A global layout listener on the popup
 * view ignores small changes and calls handleGlobalLayout. That method derives the height from the
 * screen height and the popup's visible frame, zeroes cases where nothing or only a navigation bar
 * covers the bottom, and passes the result to the listener. Callers construct it, set a listener,
 * call show once the content view is attached, and call close to detach the listener and release
 * the activity.
 */
package com.meituan.msc.modules.api.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.NavigationBarUtils;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "KeyboardHeightProvider";

    /**
     * Minimum change in the popup's visible height, in pixels, that counts as the keyboard opening
     * or closing; smaller layout changes are ignored.
     */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 200;

    /**
     * An unchanged height is not reported again within this many milliseconds of the last
     * notification.
     */
    private static final long INTERVAL_KEYBOARD_UPDATE_MS = 100;

    /**
     * Absolute value of the last reported height, compared in handleGlobalLayout to suppress
     * repeats.
     */
    private int lastKeyboardHeight;

    private long lastUpdateTime;
    /**
     * keyboard height in portrait mode
     */
    private int keyboardHeight;
    /**
     * keyboard height in landscape mode
     */
    private int landscapeKeyboardHeight;
    /**
     * content view of the popup
     */
    private View popupView;
    /**
     * parent view
     */
    private View parentView;
    /**
     * keyboard height listener
     */
    private KeyboardHeightListener listener;
    /**
     * Current Screen Orientation
     */
    private int orientation;

    /**
     * Cleared by close; every callback checks it first, so no work happens after the provider is
     * closed.
     */
    private Activity activity;

    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity The parent activity
     */
    public KeyboardHeightProvider(final Activity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.popupView = inflater.inflate(R.layout.msc_appbrand_popupwindow, null, false);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup window shrink above the keyboard, so the bottom of its
        // visible frame tracks the top of the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering content, while full height lets its visible
        // frame span the screen.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    public void show() {
        // showAtLocation needs the content view attached to a window, so the popup is shown only
        // when a window token exists and the activity is not finishing; any failure is logged, not
        // thrown.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null && activity != null && !activity.isFinishing()) {
            setBackgroundDrawable(new ColorDrawable(0));
            try {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
                MSCLogger.log(TAG, e);
            }
        }
    }

    public void close() {
        // Removing the layout listener and clearing the listener and activity before dismissing
        // means no further height callbacks fire, even if dismiss fails.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        this.listener = null;
        this.activity = null;
        try {
            dismiss();
        } catch (Throwable e) {
            // failures while dismissing are ignored
        }
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the current screen orientation, or the last known one once the activity is released.
     */
    private int getOrientation() {
        // After close clears the activity, the value cached by the last call is returned.
        if (activity == null) {
            return orientation;
        }
        orientation = activity.getResources().getConfiguration().orientation;
        return orientation;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Visible height at the last handled layout; it starts at 0, so the first layout
                // taller than 200 pixels is always handled.
                int lastVisibleHeight = 0;

                @Override
                public void onGlobalLayout() {
                    if (popupView != null && activity != null) {
                        Rect rect = new Rect();
                        popupView.getWindowVisibleDisplayFrame(rect);
                        // Only changes larger than MIN_KEYBOARD_HEIGHT_PX in either direction
                        // pass; for example, 2000 to 1200 pixels is handled, but 2000 to 1900 is
                        // not.
                        if (rect.height() - lastVisibleHeight > MIN_KEYBOARD_HEIGHT_PX
                                || lastVisibleHeight - rect.height() > MIN_KEYBOARD_HEIGHT_PX) {
                            lastVisibleHeight = rect.height();
                            handleGlobalLayout();
                        }
                    }
                }
            };

    private void handleGlobalLayout() {
        if (activity == null) {
            MSCLogger.logError(TAG, "handleOnGlobalLayout activity is null!");
            return;
        }
        // Display metrics are refreshed first so the real screen height matches the current
        // orientation.
        DisplayUtil.updateDisplayMetrics(activity);
        final int screenHeight = DisplayUtil.getRealScreenHeight();

        Rect windowVisibleFrame = new Rect();
        popupView.getWindowVisibleDisplayFrame(windowVisibleFrame);
        int orientation = getOrientation();
        // Example: a 2400-pixel screen with a visible bottom of 1500 gives 900 pixels.
        int kbHeight = screenHeight - windowVisibleFrame.bottom;

        // 部分机型会回调双倍键盘高度，可见区域底部小于屏幕高度的三分之一时忽略本次回调
        if (screenHeight / 3 > windowVisibleFrame.bottom) {
            // With a 2400-pixel screen, any visible bottom under 800 returns here without
            // notifying.
            MSCLogger.logError(TAG, "handleOnGlobalLayout " +
                    "部分机型回调双倍键盘高度!");
            return;
        }

        MSCLogger.log(TAG, "kbHeight = screenHeight - windowVisibleFrame.bottom: ",
                screenHeight, " - ", windowVisibleFrame.bottom, " = ", kbHeight);

        int activityHeight = DisplayUtil.getWindowHeight(activity);
        // The activity height equals the visible frame, measured either as its height or its
        // bottom, so nothing covers the window and the height is zeroed.
        if (activityHeight == windowVisibleFrame.bottom - windowVisibleFrame.top || activityHeight == windowVisibleFrame.bottom) {
            MSCLogger.log(TAG, "activityHeight: ", activityHeight, ", kbHeight := 0");
            kbHeight = 0;
        }
        // With the navigation bar hidden, a 120-pixel gap below the visible frame becomes 0, while
        // a 900-pixel gap is kept as the keyboard height.
        if (NavigationBarUtils.isNavigationBarHidden()) {
            // 隐藏导航的情况走这个逻辑，判断为0或者键盘高度
            if (kbHeight < 300) {
                MSCLogger.log(TAG, "kbHeight ", kbHeight, " < 300, := 0");
                kbHeight = 0;
            }
        } else {
            // 非滑动隐藏的情况下，需要把虚拟导航栏的高度排除
            int naviBarHeight = NavigationBarUtils.getSystemNavigationBarHeight(activity);
            MSCLogger.log(TAG, "getSystemNavigationBarHeight: ", naviBarHeight);
            // 软键盘模式为 ADJUST_NOTHING 时，从 WindowInsets 获取导航栏高度
            int softInputMode = activity.getWindow().getAttributes().softInputMode;
            boolean notSoftAdjustNothing = softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            // With the rollback switch on, this runs in every soft input mode; otherwise it runs
            // only under ADJUST_NOTHING. In both cases it also needs a measured bar height of zero
            // and API 23 or later for getRootWindowInsets.
            if ((MSCHornRollbackConfig.isRollbackKeyboardHeightFix() ? true : !notSoftAdjustNothing) && naviBarHeight == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                naviBarHeight = activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom();
                MSCLogger.log(TAG, "getSystemWindowInsetBottom: ", naviBarHeight);
            }
            // If the gap below the visible frame equals the bar height exactly, only the bar sits
            // there and the height is zeroed; for example, 2400 minus 2280 matches a 120-pixel
            // bar.
            if (naviBarHeight == screenHeight - windowVisibleFrame.bottom) {
                MSCLogger.log(TAG, "naviBarHeight == screenHeight - windowVisibleFrame.bottom, " +
                        "kbHeight = 0: ", naviBarHeight, " == ", screenHeight, " - ", windowVisibleFrame.bottom);
                kbHeight = 0;
            }
        }

        MSCLogger.log(TAG, "calculated keyboardHeight: ", kbHeight);

        // Reports when the absolute height differs from the last one or at least 100 ms have
        // passed, so an identical height inside that window is dropped.
        if (lastKeyboardHeight != Math.abs(kbHeight) || SystemClock.elapsedRealtime() - lastUpdateTime >= INTERVAL_KEYBOARD_UPDATE_MS) {
            lastKeyboardHeight = Math.abs(kbHeight);
            // Zero is reported without touching the stored portrait or landscape heights, which
            // keep the last non-zero value for each orientation.
            if (kbHeight == 0) {
                notifyHeightChanged(0, orientation);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardHeight = kbHeight;
                notifyHeightChanged(keyboardHeight, orientation);
            } else {
                landscapeKeyboardHeight = kbHeight;
                notifyHeightChanged(landscapeKeyboardHeight, orientation);
            }
            // The timestamp is taken after notifying, so a slow listener pushes the next reporting
            // window back.
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The listener is null before setListener and after close, and then the height is dropped.
     */
    private void notifyHeightChanged(int height, int orientation) {
        if (this.listener != null) {
            this.listener.onKeyboardHeightChanged(height, orientation);
        }
    }

}
