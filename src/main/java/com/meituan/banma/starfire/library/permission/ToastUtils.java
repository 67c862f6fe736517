/*
 * Shows toasts from any thread by posting the work to the main looper. On API 25, it also swaps
 * the toast's internal handler for a wrapper that swallows exceptions thrown while the toast's
 * messages are handled. The resource overload looks up the text and passes it to the CharSequence
 * overload. That overload builds the toast, applies gravity, hooks it and shows it, catching any
 * failure.
 */
package com.meituan.banma.starfire.library.permission;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 解决 android 7.1 Toast 问题
 */
public class ToastUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, @StringRes final int stringRes,
                                 final boolean isShortDuration) {
        if (context == null) {
            return;
        }
        // If the resource is missing, the text stays empty, and the next overload then returns
        // without showing anything.
        CharSequence sequence = "";
        try {
            sequence = context.getResources().getText(stringRes);
        } catch (Resources.NotFoundException e) {
            // ignore
        }
        showToast(context, sequence, isShortDuration, 0);
    }


    public static void showToast(final Context context, final CharSequence text, final boolean isShortDuration,
                                 final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posting to the main handler means the toast is created and shown on the main thread,
        // even when this is called from a background thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(context, text, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                    // A gravity of 0 or below leaves the toast at its default position.
                    if (gravity > 0) {
                        toast.setGravity(gravity, 0, 0);
                    }
                    hookToast(toast);
                    toast.show();
                } catch (Exception e) {

                }
            }
        });
    }

    public static void hookToast(Toast toast) {
        // Only API level 25 is hooked; every other version returns with the toast unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }

        ToastHook.hook(toast);
    }

    //======= 针对 Toast 的hook =============

    static class ToastHook {

        private static Field tnField;
        private static Field handlerField;

        static {
            // The fields are looked up once, when the class loads. If either lookup fails, that
            // field stays null, and hook() then fails inside its own try, leaving the toast
            // unhooked.
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);

                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                // ignore
            }
        }

        static void hook(Toast toast) {
            try {
                Object tn = tnField.get(toast);
                Handler handler = (Handler) handlerField.get(tn);
                // The original handler is kept inside the wrapper, so every message still reaches
                // it.
                handlerField.set(tn, new SafeToastHandler(handler));
            } catch (Exception e) {
                // ignore
            }
        }

        /**
         * Forwards each message to the original handler and drops any exception it throws, so a
         * failure while showing or hiding the toast does not escape to the looper.
         */
        static class SafeToastHandler extends Handler {
            private Handler target;

            SafeToastHandler(Handler handler) {
                this.target = handler;
            }

            @Override
            public void dispatchMessage(Message msg) {

                try {
                    target.dispatchMessage(msg);
                } catch (Exception e) {
                    // ignore
                }

            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    target.handleMessage(msg);
                } catch (Exception e) {
                    // ignore
                }
            }


        }


    }

}
