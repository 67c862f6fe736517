package com.meituan.banma.starfire.init.tasks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.c.a.b.d_2;
import com.meituan.banma.starfire.init.InitTask;

public class ImageLoaderTask extends InitTask{
    @Override
    public void run(Application app) {
        com.c.a.b.b_2 defaultOptions = new com.c.a.b.b_2.a_2()
                .b(true).a(false).c(true).a();

        // Thread.NORM_PRIORITY - 2 is 3.
        d_2 config = new d_2.a_2(app)
                .a(Thread.NORM_PRIORITY - 2).a()
                .a(new com.c.a.a.a.b.c_2()).a(defaultOptions)
                .c(50 * 1024 * 1024).b(memoryCacheSize(app))
                .a(com.c.a.b.a.b_2.LIFO).b()
                .c();

        // Initialize ImageLoader with configuration.
        com.c.a.b.c_2.a().a(config);

    }

    /**
     * The result is one sixth of the app memory class, in bytes. For example, 192 MB gives
     * 1024*1024*192/6 = 33,554,432. A memory class of 2048 or more would overflow the int product.
     */
    private static int memoryCacheSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        // getLargeMemoryClass exists from API 11 onward, and only applies when largeHeap is
        // declared.
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = largeMemoryClass(activityManager);
        }
        return 1024 * 1024 * memoryClass / 6;
    }

    private static int largeMemoryClass(ActivityManager manager) {
        return manager.getLargeMemoryClass();
    }

    @Override
    protected String getName() {
        return "ImageLoaderInitTask";
    }
}
