/*
 * Wraps a window's existing callback so that every touch dispatch is also passed to TouchRecorder
 * after the original handler runs. install swaps in a wrapper that holds the decor view and the
 * previous callback. Each callback method forwards to that previous callback and returns false or
 * null when there is none. The marker interface on the wrapper lets install recognize a window it
 * has already wrapped, so calling it repeatedly on the same window adds only one layer.
 */
package com.meituan.android.yoda.touch.trace;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.meituan.android.yoda.interfaces.WindowCallbackMarker;

public class WindowCallbackInstaller {

    /**
     * getDecorView builds the decor view if the window has none yet, so the wrapper always holds
     * the window's root view.
     */
    public static void install(Window window) {
        Window.Callback callback = window.getCallback();
        // If the callback already implements the marker, the window counts as wrapped and nothing
        // changes. A null callback still gets wrapped, with a null delegate.
        if (!(callback instanceof WindowCallbackMarker)) {
            window.setCallback(new CallbackWrapper(window.getDecorView(), callback));
        }
    }

    /**
     * Every method forwards to the captured callback; only dispatchTouchEvent adds behavior.
     */
    private static class CallbackWrapper implements Window.Callback, WindowCallbackMarker {

        /**
         * Root view handed to TouchRecorder so it can find which view the touch landed on.
         */
        private View decorView;
        /**
         * Callback that was on the window before wrapping. It may be null, and every method checks
         * for that.
         */
        private Window.Callback delegate;

        CallbackWrapper(View decorView, Window.Callback callback) {
            this.decorView = decorView;
            this.delegate = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            // Without a delegate, the key event counts as unhandled. The same false-when-absent
            // rule holds for the other boolean dispatch, menu and search methods.
            return delegate != null && delegate.dispatchKeyEvent(keyEvent);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
            return delegate != null && delegate.dispatchKeyShortcutEvent(keyEvent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // The delegate runs first so TouchRecorder learns whether the event was consumed. The
            // recorder is called even with no delegate, with consumed false, and it never changes
            // the result returned to the window.
            boolean consumed = false;
            if (delegate != null) {
                consumed = delegate.dispatchTouchEvent(motionEvent);
            }
            TouchRecorder.onTouch(decorView, motionEvent, consumed);
            return consumed;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
            return delegate != null && delegate.dispatchTrackballEvent(motionEvent);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
            return delegate != null && delegate.dispatchGenericMotionEvent(motionEvent);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            return delegate != null && delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        }

        @Nullable
        @Override
        public View onCreatePanelView(int i) {
            // Returning null lets the window use its default panel view when no delegate supplies
            // one.
            return delegate != null ? delegate.onCreatePanelView(i) : null;
        }

        @Override
        public boolean onCreatePanelMenu(int i, Menu menu) {
            return delegate != null && delegate.onCreatePanelMenu(i, menu);
        }

        @Override
        public boolean onPreparePanel(int i, View view, Menu menu) {
            return delegate != null && delegate.onPreparePanel(i, view, menu);
        }

        @Override
        public boolean onMenuOpened(int i, Menu menu) {
            return delegate != null && delegate.onMenuOpened(i, menu);
        }

        @Override
        public boolean onMenuItemSelected(int i, MenuItem menuItem) {
            return delegate != null && delegate.onMenuItemSelected(i, menuItem);
        }

        /**
         * Void notifications are dropped when there is no delegate.
         */
        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
            if (delegate != null) {
                delegate.onWindowAttributesChanged(layoutParams);
            }
        }

        @Override
        public void onContentChanged() {
            if (delegate != null) {
                delegate.onContentChanged();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean b) {
            if (delegate != null) {
                delegate.onWindowFocusChanged(b);
            }
        }

        @Override
        public void onAttachedToWindow() {
            if (delegate != null) {
                delegate.onAttachedToWindow();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            if (delegate != null) {
                delegate.onDetachedFromWindow();
            }
        }

        @Override
        public void onPanelClosed(int i, Menu menu) {
            if (delegate != null) {
                delegate.onPanelClosed(i, menu);
            }
        }

        @Override
        public boolean onSearchRequested() {
            return delegate != null && delegate.onSearchRequested();
        }

        /**
         * Returns false on older releases or without a delegate, so the request is treated as not
         * handled.
         */
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            // SearchEvent 是 API-23 引入的
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && delegate != null && delegate.onSearchRequested(searchEvent);
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
        }

        /**
         * Before API 23 this returns null without consulting the delegate, because this overload
         * with a type argument exists only from that level.
         */
        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            }
            return delegate != null ? delegate.onWindowStartingActionMode(callback, i) : null;
        }

        /**
         * Action mode start and finish are forwarded unchanged and are not recorded.
         */
        @Override
        public void onActionModeStarted(ActionMode actionMode) {
            if (delegate != null) {
                delegate.onActionModeStarted(actionMode);
            }
        }

        @Override
        public void onActionModeFinished(ActionMode actionMode) {
            if (delegate != null) {
                delegate.onActionModeFinished(actionMode);
            }
        }
    }
}
