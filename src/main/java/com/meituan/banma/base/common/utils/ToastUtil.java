/*
 * Shows toasts from any thread by posting to a main-looper Handler, where each toast is built,
 * optionally positioned, remembered in lastToastContent and shown. The resource and plain-text
 * entry points all end in showToastWithGravity. On API 25 only, ToastCompat reaches by reflection
 * into the Toast's private TN object and swaps its handler for a wrapper. The wrapper catches and
 * logs exceptions thrown while the toast's messages run, naming the last toast text.
 */
package com.meituan.banma.base.common.utils;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;

import java.lang.reflect.Field;

public class ToastUtil {
    /**
     * Written on the main thread just before each show, and read by the handler wrapper's log
     * lines.
     */
    private static String lastToastContent;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastById(@StringRes int resId) {
        showToastById(resId, true);
    }

    public static void showToastById(@StringRes int resId, boolean shortDuration) {
        Application app = AppContext.getApplication();
        if (app == null) {
            Logger.info("BmToast", "context is null!");
            return;
        }
        CharSequence text;
        try {
            text = app.getResources().getText(resId);
        } catch (Resources.NotFoundException e) {
            Logger.error("BmToast", e);
            // An empty text makes showToastWithGravity log instead of showing anything.
            text = "";
        }
        showToastWithGravity(text, shortDuration, 0);
    }

    public static void showToast(CharSequence charSequence) {
        showToastWithGravity(charSequence, true, 0);
    }

    public static void showToast(CharSequence charSequence, boolean shortDuration) {
        showToastWithGravity(charSequence, shortDuration, 0);
    }

    public static void showToastWithGravity(final CharSequence charSequence, final boolean shortDuration, final int gravity) {
        final Application app = AppContext.getApplication();
        // Empty text takes this branch too, with the same log message.
        if (app == null || TextUtils.isEmpty(charSequence)) {
            Logger.info("BmToast", "context is null! content=" + charSequence);
        } else {
            // Toasts need a looper thread, so the work is always posted, even from the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // shortDuration true maps to 0 (Toast.LENGTH_SHORT), and false maps to 1
                        // (Toast.LENGTH_LONG).
                        Toast makeText = Toast.makeText(app, charSequence, (!shortDuration ? 1 : 0));
                        // A gravity of 0 leaves the default position. The offsets are 0 either
                        // way.
                        if (gravity > 0) {
                            makeText.setGravity(gravity, 0, 0);
                        }
                        ToastUtil.lastToastContent = charSequence.toString();
                        // The wrapper has to be in place before show queues work on the TN
                        // handler.
                        ToastUtil.hookToastForApi25(makeText);
                        makeText.show();
                    } catch (Exception e) {
                        Logger.warn("BmToast", "show toast fail! content=" + charSequence);
                        Logger.error("BmToast", e);
                    }
                }
            });
        }
    }

    public static void hookToastForApi25(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        ToastCompat.hookHandler(toast);
    }

    static class ToastCompat {
        private static Field toastTnField;
        private static Field handlerField;

        static {
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                handlerField = toastTnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                Logger.error("ToastCompatForApi25", e);
            }
        }

        ToastCompat() {
        }

        static void hookHandler(Toast toast) {
            try {
                Object obj = toastTnField.get(toast);
                // Wraps the TN's existing handler and writes the wrapper back, so later messages
                // sent through that field go through it.
                handlerField.set(obj, new ToastHandlerWrapper((Handler) handlerField.get(obj)));
            } catch (Exception e) {
                Logger.error("ToastCompatForApi25", e);
            }
        }

        /**
         * Built on the main thread, so the no-argument Handler constructor binds it to the main
         * looper.
         */
        static class ToastHandlerWrapper extends Handler {
            private Handler wrappedHandler;

            ToastHandlerWrapper(Handler handler) {
                this.wrappedHandler = handler;
            }

            @Override
            public void dispatchMessage(Message message) {
                try {
                    this.wrappedHandler.dispatchMessage(message);
                } catch (Exception e) {
                    Logger.warn("ToastCompatForApi25", "dispatchMessage fail! content=" + ToastUtil.lastToastContent);
                    Logger.error("ToastCompatForApi25", e);
                }
            }

            @Override
            public void handleMessage(Message message) {
                try {
                    this.wrappedHandler.handleMessage(message);
                } catch (Exception e) {
                    Logger.warn("ToastCompatForApi25", "handleMessage fail! content=" + ToastUtil.lastToastContent);
                    Logger.error("ToastCompatForApi25", e);
                }
            }
        }
    }
}
