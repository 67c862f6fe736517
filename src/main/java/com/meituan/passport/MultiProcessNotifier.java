/*
 * Signals other processes that a named piece of passport data changed, by issuing a
 * ContentResolver update on the URI PassportContentProvider builds for that name; the work runs on
 * a new Jarvis thread so the caller does not block.
 */
package com.meituan.passport;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

public class MultiProcessNotifier {
    public static void notifyMultiProcess(final Context context, @NonNull final String name) {
        Jarvis.newThread("multi_process_notify", new Runnable() {
            @Override
            public void run() {
                //需要在子线程中做
                try {
                    final Uri notifyUri = PassportContentProvider.getUri(name, 1);
                    //通知更新
                    if (context != null) {
                        // A null context skips the update but still prints the log line; any
                        // failure is swallowed below.
                        context.getContentResolver().update(notifyUri, null, null, null);
                    }
                    System.out.println("multi_process_notify");
                } catch (Throwable t) {
                    //把所有的异常都catch起来
                }
            }
        }).start();
    }
}
