/*
 * Configures the global ImageLoader: memory and disk caching on by default, MD5-named disk cache
 * files, a memory cache scaled to the app's heap class, and newest-first loading.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.meituan.banma.starfire.init.InitTask;

public class ImageLoaderTask extends InitTask{
    @Override
    public void run(Application app) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).build();

        // Thread priority is Thread.NORM_PRIORITY - 2 = 3; the disk cache is 50 * 1024 * 1024 =
        // 52,428,800 bytes; LIFO serves the most recently queued load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(50 * 1024 * 1024).memoryCacheSize(memoryCacheSize(app))
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Returns one sixth of the heap class in bytes; a 192 MB class gives 1024 * 1024 * 192 / 6 =
     * 33,554,432 bytes, which is 32 MB.
     */
    private static int memoryCacheSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        // The large class is used only when the manifest sets largeHeap and the platform is at
        // least Honeycomb; otherwise the getMemoryClass value stands.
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
