/*
 * Every public method runs its pattern through format and then logs it, toasts it, or does both.
 * toastText sends the toast to the main thread through the shared main-looper handler, so callers
 * on any thread can use these methods.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Logging for the developer screens: each message is a String.format pattern with its arguments.
 * log and error only write the log; show, toast and showToast also show the text in a toast, and
 * info does both.
 */
public class FormatLogger {
    private static final String TAG = "FormatLogger";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // With no arguments the pattern comes back unchanged, so a plain message that holds a
        // literal % never reaches String.format.
        if (args == null || args.length == 0) {
            return format;
        }
        // A mismatched pattern, such as "%d" with a String argument, makes String.format throw;
        // the raw pattern is then returned so the message is not lost.
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void log(String format, Object... args) {
        MSCLogger.i(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        MSCLogger.e(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        String text = format(format, args);
        MSCLogger.i(TAG, text);
        toastText(text);
    }

    public static void show(String format, Object... args) {
        toastText(format(format, args));
    }

    public static void toast(String format, Object... args) {
        toastText(format(format, args));
    }

    public static void showToast(String format, Object... args) {
        toastText(format(format, args));
    }

    private static void toastText(final String text) {
        final Context context = MSCEnvHelper.getContext();
        // Without a context the text is only written as a warning and nothing is shown.
        if (context == null) {
            MSCLogger.w(TAG, "no context to show:", text);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // A caller already on the main thread shows the toast at once, and any other thread posts
        // it to run later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN_HANDLER.post(show);
        }
    }
}
