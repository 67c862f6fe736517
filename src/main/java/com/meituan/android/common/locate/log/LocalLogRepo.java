/*
 * Appends encrypted log entries to timestamp-named files under one private storage directory per
 * channel (0 locate, 1 bluetooth, 2 the third channel) and keeps those directories bounded.
 * storeResult is the only writer: under currentLock it picks the cached or newest file, rolls over
 * to a new file when the day, size or entry-count limit is reached, trims old files, then appends
 * and updates the per-channel cache. The entry count sits in one shared-preferences key shared by
 * all three channels. RemoteLogRepo takes the same lock while it uploads and deletes these files.
 */
package com.meituan.android.common.locate.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.StorageEngine2;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.StorageHelper;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.MTDateUtils;
import com.sankuai.meituan.location.collector.CollectorManager;

import java.io.File;
import java.io.IOException;

/**
 * 实现本地的数据文件的读写，保证代码的单一职责
 */
class LocalLogRepo {

    static final String LOG_STORE_DIR = "locate_Alog_dir";
//避免并发读写
    static Object currentLock = new Object();
    private static final String TAG = "Alog Local";

    /**
     * Per-channel cache of the file last written, so findLatestFile can skip listing the
     * directory; a cached file is dropped once it no longer exists.
     */
    private static volatile File lastWriteFile2Locate;

    private static volatile File lastWriteFile2Ble;

    private static volatile File lastWriteFile2AL;

    static final String LOG_STORE_AL = "locate_Alog_als_dir";

    static final String LOG_STORE_BLE = "locate_Alog_bles_dir";

    /**
     * Deletes every existing file whose name does not parse as a long, because sorting and picking
     * the latest file depend on numeric millisecond names.
     */
    private static void checkAndCleanAbnormalFileName(File[] files) {
        for (File f : files) {
            if (f == null || !f.exists()) {
                continue;
            }
            try {
                Long.valueOf(f.getName());
            } catch (NumberFormatException ignore) {
                f.delete();
            } catch (Throwable th) {
                LogUtils.log(th);
            }
        }
    }

    /**
     * 是否需要新建一个记录文件
     * <p>
     * 返回可用于写的最新的文件
     * 1. 如果没有文件 新建最新文件
     * 2. 判断文件是否可用：
     * 1、不在走相同一天
     * 2、大于一定大小
     * 3、一个文件有数量限制，最大某个数值
     */
    private static boolean isNeedNewRecordFile(Context context, File file) {
        // Any true result makes storeResult reset the counter and create a fresh file. A name that
        // fails to parse falls through to false, so the current file keeps being used.
        if (context == null) {
            return true;
        }

        if (file == null) {
            return true;
        }

        // The counter starts at 1 on reset and goes up by one per write. With a limit of 3: write
        // one leaves it at 2, write two leaves it at 3, and the third call rolls over, so each
        // file holds limit minus one entries.
        if (FileItemCounter.getCount(context) >= ALogStrategy.maxItemNumInOneFile) {
            return true;
        }

        if (!file.exists()) {
            return true;
        }
        if (file.exists() && (file.length() > ALogStrategy.singleFileMaxSize)) {
            return true;
        }
        try {
            Long fileName = Long.parseLong(file.getName());
            Long sysTime = System.currentTimeMillis();
            // The file name is its creation time in milliseconds, so a file from an earlier
            // calendar day is replaced on the first write of a new day.
            if (MTDateUtils.isSameDay(fileName, sysTime)) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return false;
    }

    @SuppressLint("PrimitiveParseDetector")
    private static File[] findOldFiles(File[] files, int number) {
        for (int i = 0; i < number; ++i) {
            for (int j = i + 1; j < files.length; j++) {
                if (Long.valueOf(files[j].getName()) < Long.valueOf(files[i].getName())) {
                    File temp = files[j];
                    files[j] = files[i];
                    files[i] = temp;
                }
            }
        }
        File[] oldFilesListNeedDel = new File[number];
        for (int i = 0; i < number; ++i) {
            oldFilesListNeedDel[i] = files[i];
        }
        return oldFilesListNeedDel;
    }

    @SuppressLint("PrimitiveParseDetector")
    private static File findLatestFile(File parentDir, int cpt) {
        // cpt uses the same channel codes as storeResult's flag. Any other value skips the cache
        // and goes straight to the directory scan.
        switch (cpt) {
            case 0:
                if (lastWriteFile2Locate != null && lastWriteFile2Locate.exists()) {
                    LogUtils.d("locate file lastWriteFile2Locate");
                    return lastWriteFile2Locate;
                }
                break;
            case 1:
                if (lastWriteFile2Ble != null && lastWriteFile2Ble.exists()) {
                    LogUtils.d("ble file lastWriteFile2Ble");
                    return lastWriteFile2Ble;
                }
                break;
            case 2:
                if (lastWriteFile2AL != null && lastWriteFile2AL.exists()) {
                    LogUtils.d("ble file lastWriteFile2AL");
                    return lastWriteFile2AL;
                }
                break;
            default:
        }
        File recordFile = null;
        File[] files = parentDir.listFiles();
        // 这里先大致进行判断 如果有同一天的则不用新建文件了
        if (files == null || files.length == 0) {
            return recordFile;
        }
        // The scan keeps the largest numeric name, which is the most recently created file. It
        // returns null for an empty directory or one whose names are all non-numeric.
        long latestFileName = 0;
        for (File file : files) {
            try {
                long fileNameValue = Long.valueOf(file.getName());
                if (fileNameValue > latestFileName) {
                    latestFileName = Long.valueOf(file.getName());
                    recordFile = file;
                }
            } catch (NumberFormatException e) {
                // 说明fileName为非数字 清除
                LogUtils.log(e);
                // Deletes only the bad file and keeps scanning, so a stray file cannot keep the
                // latest-file search failing.
                checkAndCleanAbnormalFileName(new File[]{file});
            }
        }
        return recordFile;
    }

    static File getStoreParentDirObj2AL(Context context) {
        // All three directory getters follow the same steps: build a channel subdirectory that is
        // further split per process, prepare it, then resolve it under private storage scope.
        String strPackageName = CIPStorageCenterFileAdapter.CHANNEL;
        String strSubName = LOG_STORE_AL + "/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        StorageHelper.prepareDir(CollectorManager.getContext(), strPackageName, StorageScope.PRIVATE, strSubName);
        return StorageEngine2.getDir(context, strPackageName, strSubName, StorageScope.PRIVATE);
    }

    static File getStoreParentDirObj2Ble(Context context) {
        String strPackageName = CIPStorageCenterFileAdapter.CHANNEL;
        String strSubName = LOG_STORE_BLE + "/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        StorageHelper.prepareDir(CollectorManager.getContext(), strPackageName, StorageScope.PRIVATE, strSubName);
        return StorageEngine2.getDir(context, strPackageName, strSubName, StorageScope.PRIVATE);
    }

    static File getStoreParentDirObj2Locate(Context context) {
        String strPackageName = CIPStorageCenterFileAdapter.CHANNEL;
        String strSubName = LOG_STORE_DIR + "/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        StorageHelper.prepareDir(CollectorManager.getContext(), strPackageName, StorageScope.PRIVATE, strSubName);
        return StorageEngine2.getDir(context, strPackageName, strSubName, StorageScope.PRIVATE);
    }

    /**
     * 保证该文件夹内的文件数量总是<=ALogStrategy.maxLocalResultFileCount
     */
    private static void keepLimitNumFile(Context context, int flag) {
        File parentDir = null;
        switch (flag) {
            case 0:
                parentDir = getStoreParentDirObj2Locate(context);
                break;
            case 1:
                parentDir = getStoreParentDirObj2Ble(context);
                break;
            case 2:
                parentDir = getStoreParentDirObj2AL(context);
                break;
            default:
        }
        if (parentDir == null) {
            return;
        }
        if (!parentDir.exists()) {
            return;
        }
        File[] files = parentDir.listFiles();
        if (files == null) {
            return;
        }
        // Trimming happens in two stages. First files outside the age window are deleted, then the
        // oldest files beyond maxLocalResultFileCount.
        int totalNum = files.length;
//        清理掉过期的alog
        long now = System.currentTimeMillis();
        // 1000*24*60*60*21 is 1,814,400,000 ms, which is 21 days and still fits in an int. This is
        // the cutoff passed to fileInPeriod.
        long frontSevenDay = now - 1000 * 24 * 60 * 60 * 21;
        int clearDirty = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (FileUtils.fileInPeriod(file, frontSevenDay)) {
                continue;
            }
            file.delete();
            clearDirty++;
        }
        if (clearDirty > 0) {
            // The directory is listed again only if something was deleted, so the count below
            // matches what is left on disk.
            files = parentDir.listFiles();
            if (files == null) {
                return;
            }
        }
        totalNum = files.length;
//        小于等于直接return
        if (totalNum <= ALogStrategy.maxLocalResultFileCount) {
            return;
        }
        // Example: with 12 files and a limit of 10, the two files with the smallest timestamps are
        // deleted. The new file just created has the largest name, so it is kept.
        int needDelFile = totalNum - ALogStrategy.maxLocalResultFileCount;
        File[] oldFilesListNeedDel = null;
        try {
            oldFilesListNeedDel = findOldFiles(files, needDelFile);
        } catch (NumberFormatException e) {
            // If the sort hit a non-numeric name, this pass only removes such files. The count
            // trim runs again on the next rotation.
            checkAndCleanAbnormalFileName(files);
        } catch (Throwable th) {
            LogUtils.log(th);
        }

        if (oldFilesListNeedDel == null || oldFilesListNeedDel.length == 0) {
            return;
        }
        FileUtils.deleteFile(oldFilesListNeedDel);
    }

    /**
     * 将结果最终存在本地文本
     * 唯一的入口
     */
    static void storeResult(Context context, String s, int flag) {
        // An empty string returns before the lock is taken, so no file is created and the counter
        // is unchanged.
        if (TextUtils.isEmpty(s)) {
            LogUtils.d("content is empty!,not write");
            return;
        }
        synchronized (currentLock) {
            File parentDir = null;
            switch (flag) {
                case 0:
                    parentDir = getStoreParentDirObj2Locate(context);
                    LogUtils.d("locate dir : " + parentDir.getAbsolutePath());
                    break;
                case 1:
                    parentDir = getStoreParentDirObj2Ble(context);
                    LogUtils.d("bles dir : " + parentDir.getAbsolutePath());
                    break;
                case 2:
                    parentDir = getStoreParentDirObj2AL(context);
                    LogUtils.d("ALs dir : " + parentDir.getAbsolutePath());
                    break;
                default:
            }
            // mkdirs runs when the path is missing or is not a directory. If the directory still
            // does not exist afterwards, the entry is dropped.
            if (!parentDir.exists() || !parentDir.isDirectory()) {
                parentDir.mkdirs();
            }
            if (!parentDir.exists()) {
                return;
            }
            File recordFile = findLatestFile(parentDir, flag);
            if (isNeedNewRecordFile(context, recordFile)) {
                FileItemCounter.resetCount(context);
                // The creation time in milliseconds becomes the file name, which is what keeps the
                // numeric ordering, day checks and latest-file search working.
                recordFile = new File(parentDir, String.valueOf(System.currentTimeMillis()));
                try {
                    recordFile.createNewFile();
                    // Trimming runs only when a file is rotated, not on every write.
                    keepLimitNumFile(context, flag);
                    LogUtils.d("create new file:" + recordFile.getName() + " ok");
                } catch (IOException e) {
                    LogUtils.d("create new file:" + recordFile.getName() + " failed.so" + " write" + " in" + " failed");
                    // 跳出不再存储
                    return;
                }
            }
            // Encryption happens before writing; if it fails, nothing is written and neither the
            // counter nor the cache changes.
            byte[] cryedBytes = FileUtils.encryptStr(s);
            if (cryedBytes == null) {
                return;
            }
            // Writes in append mode, so each call adds one encrypted entry after the earlier ones.
            FileUtils.writeFile(recordFile, cryedBytes, true);
            LogUtils.d("write result to" + recordFile.getName() + "OK,size:" + s.length());
            // 内部自己进行计数
            FileItemCounter.increaseCount(context);
            // The cache is updated only after a successful append, so the next call for this
            // channel reuses this file without listing the directory.
            switch (flag) {
                case 0:
                    lastWriteFile2Locate = recordFile;
                    LogUtils.d("alog last locate file update");
                    break;
                case 1:
                    lastWriteFile2Ble = recordFile;
                    LogUtils.d("alog last ble file update");
                    break;
                case 2:
                    lastWriteFile2AL = recordFile;
                    LogUtils.d("alog last locate file update");
                    break;
                default:
            }
        }
    }

    /**
     * 文件里面记录的条目数
     */
    private static class FileItemCounter {
        /**
         * One key serves every channel, so writes to any channel move the count used for rotation
         * in all three.
         */
        public static final String SHARF_KEY_ITEM_NUM_IN_ONE_FILE = "alog_item_count";

        private static void resetCount(Context context) {
            ConfigCenter.getSharePreference().edit().putInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1).apply();
        }

        public static void increaseCount(Context context) {
            SharedPreferences shareFile = ConfigCenter.getSharePreference();
            int value = shareFile.getInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1);
            value = value + 1;
            shareFile.edit().putInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, value).apply();
        }

        public static int getCount(Context context) {
            return ConfigCenter.getSharePreference().getInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1);
        }
    }
}
