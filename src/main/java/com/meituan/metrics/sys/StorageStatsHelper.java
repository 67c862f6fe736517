/*
 * Measures storage for metrics. Total and free bytes of the data partition come from StatFs, using
 * the byte-based API on Jelly Bean MR2 and later and block arithmetic before it. On Oreo and
 * later, the app's own code, data and cache usage come from StorageStatsManager.
 */
package com.meituan.metrics.sys;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.Logger;

import java.io.IOException;

class StorageStatsHelper {

  static long getTotalDataBytes() {
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return statFs.getTotalBytes();
    } else {
      // The cast to long before multiplying prevents int overflow; for example, 4096-byte blocks
      // times 1,000,000 blocks is 4,096,000,000, beyond the int maximum of 2,147,483,647.
      return ((long) statFs.getBlockSize()) * (statFs.getBlockCount());
    }
  }

  static long getAvailableDataBytes() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return stat.getAvailableBytes();
    } else {
      return ((long) stat.getBlockSize()) * (stat.getAvailableBlocks());
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  static StorageStats queryAppStorageStats(Context context) {
    long start = SystemClock.elapsedRealtime();
    StorageStatsManager storageStatsManager =
            (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
    StorageManager storageManager =
            (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    try {
      assert storageManager != null;
      // Stats are queried for the volume holding the app's files directory and for the app's uid.
      // The three sizes and the elapsed milliseconds are then logged.
      StorageStats stats = storageStatsManager.queryStatsForUid(
              storageManager.getUuidForPath(context.getFilesDir()),
              context.getApplicationInfo().
                      uid);
      long appSize = stats.getAppBytes();
      long dataSize = stats.getDataBytes();
      long cacheSize = stats.getCacheBytes();
      Logger.getMetricsLogger().d("App size: " + appSize + " bytes, Data size: "
              + dataSize + " bytes, Cache size: "
              + cacheSize + " bytes, cost " + (SystemClock.elapsedRealtime() - start));
      return stats;
    } catch (IOException e) {
      return null;
    }
  }
}
