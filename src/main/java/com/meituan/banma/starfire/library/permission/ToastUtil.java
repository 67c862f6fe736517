/*
 * Shows toasts from any thread by posting to the main looper, and on API level N_MR1 wraps the
 * toast's internal handler so exceptions raised while it handles messages are swallowed. showToast
 * resolves a string resource and hands off to showMessage, which builds the Toast on the main
 * thread, applies optional gravity, calls hookToast and shows it. ToastHook looks up the hidden
 * mTN and mHandler fields once by reflection; replaceHandler swaps in a SafeHandler that forwards
 * to the original handler.
 */
package com.meituan.banma.starfire.library.permission;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posted work runs on the UI thread whichever
     * thread calls showMessage.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, int msgResId, final boolean isShortToast) {
        if (context == null) {
            return;
        }

        // Starts empty so an unknown resource id leaves an empty message, which showMessage then
        // ignores without showing anything.
        CharSequence message = "";
        try {
            message = context.getResources().getText(msgResId);
        } catch (Resources.NotFoundException e) {//按照资源id未找到字符串
        }

        showMessage(context, message, isShortToast, 0);
    }

    public static void showMessage(final Context context, final CharSequence message, final boolean isShortToast, final int gravity) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(context, message, isShortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                    // Gravity 0 or below keeps the toast's default position; showToast always
                    // passes 0.
                    if (gravity > 0) {
                        toast.setGravity(gravity, 0, 0);
                    }
                    // Hooked before show so the handler swap already applies when this toast is
                    // displayed.
                    hookToast(toast);
                    toast.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 解决 7.1.1 toast 崩溃问题
     */
    public static void hookToast(Toast toast) {
        // Only API level N_MR1 gets the handler swap; other versions show the toast unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastHook.replaceHandler(toast);
        }
    }

    static class ToastHook {
        private static Field tnField;
        private static Field handlerField;

        static {
            try {
                // If a lookup fails, the exception is ignored and the field stays null;
                // replaceHandler then fails inside its own try and the toast keeps its original
                // handler.
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                // mHandler is looked up on the declared type of mTN, the inner object that holds
                // it.
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
            }
        }

        static void replaceHandler(Toast toast) {
            try {
                //get TN
                Object tn = tnField.get(toast);
                //get Handler
                Handler preHandler = (Handler) handlerField.get(tn);
                //set Handler, use SafeHandler
                handlerField.set(tn, new SafeHandler(preHandler));
            } catch (Exception e) {
            }
        }

        /**
         * Created on the thread calling replaceHandler (the main thread when reached from
         * showMessage), yet it forwards every message to the original handler.
         */
        static class SafeHandler extends Handler {
            private Handler impl;

            SafeHandler(Handler impl) {
                this.impl = impl;
            }

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    impl.dispatchMessage(msg);
                } catch (Exception e) {
                }
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    impl.handleMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    }
}
