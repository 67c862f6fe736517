/*
 * Wraps an existing Window.Callback so that gesture statistics can observe the touch events
 * reaching a window while the window behaves as before. Each override forwards its arguments to
 * the wrapped callback and returns that callback's result. dispatchTouchEvent is the one
 * exception: it first hands the stored context and the MotionEvent to the GestureManager
 * singleton, then forwards. The wrapper keeps no state beyond the two references set at
 * construction. It only has an effect once it is installed as a window's callback in place of the
 * one it wraps.
 */
package com.meituan.android.common.statistics.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

/**
 * 框架级别劫持Window.Callback，获取MotionEvent事件
 */
public class GestureCallback implements Window.Callback {
    /**
     * Passed unchanged to GestureManager with every touch event, so that touches can be attributed
     * to this context.
     */
    private Context context;
    /**
     * The callback every override delegates to; it must be non-null, or the first forwarded call
     * throws NullPointerException.
     */
    private Window.Callback callback;

    /**
     * @param context  当前上下文
     * @param callback 被包装的原始Window.Callback
     */
    GestureCallback(Context context, Window.Callback callback) {
        // The constructor is package-private, so only code in this package can create the wrapper.
        this.callback = callback;
        this.context = context;
    }

    /**
     * Like every override except dispatchTouchEvent, this forwards without looking at the event,
     * so the window's handling and return value are exactly the wrapped callback's.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {

        return callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return callback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {

        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * 重写dispatchTouchEvent() 拿到MotionEvent 交由GestureManager处理，再交给原始callback
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // GestureManager sees the event before the original callback does, so it also observes
        // touches that the views then consume. Its result is ignored, and only the wrapped
        // callback decides the return value.
        GestureManager.getInstance().dispatchTouchEvent(context, event);
        return callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {

        return callback.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

        callback.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {

        callback.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {

        return callback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        callback.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    /**
     * TargetApi only silences lint about the newer API level; the platform calls this method only
     * on versions that declare it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        callback.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {

        return callback.onPreparePanel(featureId, v, menu);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        callback.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public boolean onSearchRequested() {

        return callback.onSearchRequested();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {

        // The parameter named callback hides the field, so this.callback is needed to reach the
        // wrapped window callback rather than the ActionMode one.
        return this.callback.onWindowStartingActionMode(callback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.callback.onWindowStartingActionMode(callback, type);
    }
}
