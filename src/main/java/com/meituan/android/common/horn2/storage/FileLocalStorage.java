/*
 * Persists per-type configuration beans as serialized files under the app's horn directory, keeps
 * up to 100 of them in a memory LRU cache, and keeps debug types, the mock switch, launch records
 * and last request times in two key-value stores. Reads try the cache first, then loadFromDisk,
 * which checks the stored app version and hash before it trusts a file. storeConfig and
 * clearConfig bump a stored processVersion counter while holding the lock on process.lock, and any
 * instance that finds the stored counter different from its own empties its cache. initContext
 * must run before everything else, and the cache and version logic only take effect after
 * initStorage.
 */
package com.meituan.android.common.horn2.storage;

import android.content.Context;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn2.BlobDownLoadUtils;
import com.meituan.android.common.horn2.HornInnerReporter;
import com.meituan.android.common.horn2.HornUtils;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IOUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * instance不可变.内部类统一加锁.
 * 用到类全局cip应判断非空
 */
public class FileLocalStorage implements ILocalStorage {

    private static final String KEY_IS_MOCK = "isMock";

    private static final String KEY_DEBUG_TYPE = "debugType";

    /**
     * Stored generation counter compared with mProcessVersion; an absent value reads as 1.
     */
    private static final String KEY_PROCESS_VERSION = "processVersion";
    /**
     * JSON array of launch timestamps in milliseconds, pruned to the last hour each time
     * checkLaunchException runs.
     */
    private static final String KEY_LAUNCH_RECORDS = "launchRecords";

    @VisibleForTesting
    Context mContext;

    /**
     * Null until checkLaunchException computes it; after that the answer is fixed for the life of
     * this instance.
     */
    Boolean mIsLaunchException;

    /**
     * Lock on horn/process.lock that serialises setDebug and version bumps; it is set once, by the
     * first successful initContext.
     */
    @VisibleForTesting
    ProcessLock mProcessLock;

    //每次配置变更, +1
    @VisibleForTesting
    long mProcessVersion;

    /**
     * Cache of at most 100 beans keyed by type; it is emptied whenever the stored version differs
     * from mProcessVersion.
     */
    @VisibleForTesting
    @GuardedBy("this")
    LruCache<String, StorageBean> mType2Bean = new LruCache<>(100);

    /**
     * Main store; it stays null until initStorage or cipStorage() creates it, and loadConfig
     * bypasses the cache entirely while it is null.
     */
    @VisibleForTesting
    CIPStorageCenter mCipStorage;

    @VisibleForTesting
    CIPStorageCenter mRequestMs;

    @VisibleForTesting
    HornInnerReporter mErrReporter = new HornInnerReporter("FileLocalStorage", 3);

    @Override
    public void initContext(@NonNull Context context) {
        // Only the first non-null context is kept, so later calls cannot change the context or the
        // lock path.
        if (mContext != null || context == null) {
            return;
        }
        mContext = context;
        mProcessLock = ProcessLock.of(new File(mContext.getFilesDir() + "/horn", "process.lock").getAbsolutePath());
    }

    @Override
    public void initStorage(){
        mCipStorage = CIPStorageCenter.instance(mContext, "horn", 2);
        mRequestMs = CIPStorageCenter.instance(mContext, "horn_request", 2);
        //processVersion 默认从1开始
        mProcessVersion = mCipStorage.getInteger(KEY_PROCESS_VERSION, 1);
        // Only the main process does this, so a secondary process starting up leaves the
        // request-time store as it is.
        if (ProcessUtils.isMainProcess(mContext)) {
            mRequestMs.clearByDefaultConfig();
        }
    }

    @NonNull
    private CIPStorageCenter cipStorage() {
        // Lazily creates the main store when initStorage has not run yet.
        if (mCipStorage == null) {
            mCipStorage = CIPStorageCenter.instance(mContext, "horn", 2);
        }
        return mCipStorage;
    }

    @NonNull
    @Override
    public Set<String> localConfigs() {
        // A missing directory yields an empty set; lock files are skipped, and the type is the
        // text after the prefix, so final_horn_config_abc gives abc.
        File localFiles = new File(getFilesDir() + "/horn");
        Set<String> localTypes = new HashSet<>();
        File[] files = localFiles.listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (File file : files)
            if (file.getName().contains("final_horn_config_") && file.getName().endsWith(".lock") == false) {
                localTypes.add(file.getName().substring(file.getName().indexOf("final_horn_config_")
                        + "final_horn_config_".length()));
            }
        return localTypes;
    }

    @NonNull
    @Override
    public Set<String> debugTypes() {
        Set<String> debugTypes = cipStorage().getStringSet(KEY_DEBUG_TYPE, null);
        // Returns a mutable HashSet copy, or the immutable empty set when nothing is stored;
        // setDebug relies on that difference.
        return debugTypes == null || debugTypes.isEmpty() ? Collections.<String>emptySet() : new HashSet<>(debugTypes);
    }

    @Override
    public void setDebug(@NonNull String debugType, boolean isDebug) {
        // Turning debug off while no type is in debug mode changes nothing, so the lock is not
        // taken.
        if (!isDebug && debugTypes().isEmpty())
            return;
        try {
            // The read, change and write of the set happen under mProcessLock, so two callers
            // taking it in turn do not overwrite each other's update.
            mProcessLock.lock();
            Set<String> debugSet = debugTypes();
            // An empty stored set comes back as the immutable empty set, so a fresh HashSet is
            // started; there is nothing in it to remove.
            if (debugSet instanceof HashSet == false) {
                debugSet = new HashSet<>();
            } else if (!isDebug) {
                debugSet.remove(debugType);
            }
            if (isDebug) {
                debugSet.add(debugType);
            }
            cipStorage().setStringSet(KEY_DEBUG_TYPE, debugSet);
        } catch (IOException e) {
            mErrReporter.reportException(e);
        } finally {
            mProcessLock.unlock();
        }
    }

    @Override
    public boolean isMock() {
        return cipStorage().getBoolean(KEY_IS_MOCK, false);
    }

    @Override
    public void setMock(boolean isMock) {
        cipStorage().setBoolean(KEY_IS_MOCK, isMock);
    }

    /**
     * 无论呆在那个进程，在过程中保证任意时刻任意进程处于相同版本的配置文件均认为是等效的
     * 1. 启动首次检查version未变化情况下的finalConfig缓存，才可以认为是满足相等性条件
     * 2. 文件解锁后需要更新processVersion
     *
     * @param type
     * @param flag 含位 2 时跳过内存缓存
     * @return
     */
    @NonNull
    @Override
    public StorageBean loadConfig(@NonNull String type,int flag) {
        // Bit 2 of flag forces a disk read and bypasses the cache for both lookup and insert; the
        // cache is also bypassed while the main store is null.
        boolean noForceLoad = (flag & 2) == 0 && mCipStorage != null;
        if (noForceLoad){
            synchronized (this) {
                // If another writer has changed the stored version, the whole cache is dropped
                // before the lookup.
                checkProcessVersion();
                StorageBean bean = mType2Bean.get(type);
                if (bean != null) {
                    return bean;
                }
            }
        }

        // The disk read happens outside the monitor, so slow file I/O does not block other
        // callers.
        StorageBean config = loadFromDisk(type,flag);
        if (noForceLoad) {
            synchronized (this) {
                // The check runs again after inserting: if the version changed during the disk
                // read, the bean just cached is evicted instead of being kept stale.
                mType2Bean.put(type, config);
                checkProcessVersion();
            }
        }
        return config;
    }

    /**
     * 新数据进入内存, 线程安全.
     *
     * @param finalConfig
     */
    @Override
    public void storeConfig(@NonNull StorageBean finalConfig) {
        // Builds the same string map that loadFromDisk reads back and adds the hash it later
        // compares with customer plus eTags.
        Map<String, String> dataMap = new HashMap<>();
        finalConfig.toServer(dataMap);
        dataMap.put("etag", finalConfig.eTags);
        dataMap.put("hash", finalConfig.hashCodeOfBean());
        // The file is written before the cache and version change, so an instance that sees the
        // new version reads the new file.
        cacheConfigDataFile(dataMap, finalConfig.type);

        //此处仅更新token值，作为文件缓存bean的区分
        finalConfig.token = "内存临时值";

        synchronized (this) {
            // Checking first empties the cache if another writer has already moved the version;
            // this write then bumps it once more.
            checkProcessVersion();
            mType2Bean.put(finalConfig.type, finalConfig);
            updateProcessVersion();
        }
    }

    @Override
    public void clearConfig(@NonNull String type) {
        // The cache entry goes first, then the file, then the version bump, so other instances
        // drop their cached copy on their next check.
        synchronized (this) {
            mType2Bean.remove(type);
        }
        checkProcessVersion();
        FileUtils.deleteFile(getConfigFile(type).getAbsolutePath());
        updateProcessVersion();
    }


    @Override
    public void storeDebugContent(@NonNull String type, String debugContent) {
        try {
            // Replaces the debug entry in the existing file and writes it back; with no file
            // nothing is stored. The local cache entry is dropped, but the version is not bumped,
            // so other instances keep their cached beans.
            Map<String, String> prev = obtainConfigFromFile(type);
            if (prev != null) {
                prev.put("debug", debugContent);
                synchronized (this) {
                    mType2Bean.remove(type);
                }
                cacheConfigDataFile(prev, type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records this launch and decides whether launches come too fast. Stored stamps older than an
     * hour are dropped, and the rest are counted against a 10-minute window (600000 ms) and a
     * 1-hour window (3600000 ms); the current time is appended but not counted. The main process
     * trips at 10 in ten minutes or 30 in an hour, other processes at 3 or 10. For example, a
     * secondary process with stamps 2, 5 and 50 minutes old gets minuRate 2 and hourRate 3, so the
     * result is false.
     */
    private synchronized void checkLaunchException() {
        // The monitor and this null check mean only the first caller appends a launch record.
        if (mIsLaunchException != null)
            return;
        String lancherRs = cipStorage().getString(KEY_LAUNCH_RECORDS, null);
        long curr = System.currentTimeMillis();
        int minuRate = 0;
        int hourRate = 0;
        JSONArray newLaunchRcs = new JSONArray();
        try {
            // A corrupt stored string ends in the catch: the counts reached so far still decide
            // the result, and the records are not rewritten.
            JSONArray array = lancherRs != null ? new JSONArray(lancherRs) : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                long lanchTime = array.getLong(i);
                long offset = curr - lanchTime;
                if (offset < 600000L) {
                    minuRate++;
                }
                if (offset < 3600000L) {
                    hourRate++;
                    newLaunchRcs.put(lanchTime);
                }
            }
            newLaunchRcs.put(curr);
            cipStorage().setString(KEY_LAUNCH_RECORDS, newLaunchRcs.toString());
        } catch (Throwable e) {
            mErrReporter.reportException(e);
        }
        if (ProcessUtils.isMainProcess(mContext)) {
            mIsLaunchException = minuRate >= 10 || hourRate >= 30;
        } else {
            mIsLaunchException = minuRate >= 3 || hourRate >= 10;
        }
    }

    @Override
    public boolean isLaunchException() {
        if (mIsLaunchException == null) {
            checkLaunchException();
        }
        return mIsLaunchException;
    }

    @Override
    public long lastRequestMs(@NonNull String type) {
        try {
            // Any failure, including a store that initStorage has not created yet, is reported and
            // read as 0, the same as no record.
            return mRequestMs.getLong(type, 0);
        } catch (Throwable throwable) {
            mErrReporter.reportException(throwable);
        }
        return 0;
    }

    @Override
    public void setLastRequestMs(@NonNull String type, long ms) {
        try {
            mRequestMs.setLong(type, ms);
        } catch (Throwable throwable) {
            mErrReporter.reportException(throwable);
        }
    }

    /**
     * Every path returns a bean; a missing, outdated, mismatched or unreadable file gives an empty
     * bean with the same type and flag.
     */
    private StorageBean loadFromDisk(String type,int flag) {
        StorageBean finalStorageConfig;
        try {
            Map<String, String> prev = obtainConfigFromFile(type);
            if (prev == null) {
                return new StorageBean(type,flag);
            } else {
                finalStorageConfig = new StorageBean(type,flag);
                finalStorageConfig.fromServer(prev);

                //先看该Option是否需要升级失效
                if (finalStorageConfig.cleanCacheForUpgrade && TextUtils.equals(HornUtils.getVersionName(mContext), prev.get("preVersion")) == false) {
                    clearConfig(type);
                    return new StorageBean(type,flag);
                }

                // The hash check runs only on non-forced loads of files that carry a hash, against
                // the value recomputed from the customer and eTags that fromServer restored.
                if ((flag & 2) == 0 && prev.containsKey("hash")) {
                    String dataHash = prev.get("hash");
                    if (dataHash != null && dataHash.equals(finalStorageConfig.hashCodeOfBean()) == false) {
                        clearConfig(type);
                        return new StorageBean(type,flag);
                    }
                }

                if (prev.containsKey("debug")) {
                    String debug = prev.get("debug");
                    // A non-empty debug entry also overrides customer, so callers that read
                    // customer get the debug content.
                    if (debug != null && debug.length() != 0) {
                        finalStorageConfig.customer = debug;
                        finalStorageConfig.debug = finalStorageConfig.customer;
                    }
                }

                finalStorageConfig.token = "TODO 临时值";
                return finalStorageConfig;
            }
        } catch (Throwable e) {
            mErrReporter.reportException(e);
            return new StorageBean(type,flag);
        }
    }

    /**
     * Compares the stored version with mProcessVersion and empties the cache on a mismatch;
     * mProcessVersion is not changed here and only catches up when this instance calls
     * updateProcessVersion.
     */
    private void checkProcessVersion() {
        ProcessLock.checkClean();
        if (mCipStorage == null) {
            return;
        }
        int loadedVersion = mCipStorage.getInteger(KEY_PROCESS_VERSION, 1);
        if (loadedVersion != mProcessVersion) {
            synchronized (this) {
                mType2Bean.evictAll();
            }
        }
    }

    /**
     * 持有进程锁时更新代际，各进程间串行更新
     */
    private void updateProcessVersion() {
        synchronized (this) {  //等待当前内存值锁外读取完成
            if (mCipStorage == null)
                return;
            try {
                // The read and the increment happen under the lock, so two processes cannot write
                // the same next value; for example, stored 4 with local 3 evicts the cache, then
                // writes 5 and adopts 5.
                mProcessLock.lock();
                int loadedVersion = mCipStorage.getInteger(KEY_PROCESS_VERSION, 1);
                if (loadedVersion != mProcessVersion) {
                    synchronized (this) {  //等待当前内存值锁外读取完成
                        mType2Bean.evictAll();
                    }
                }
                mCipStorage.setInteger(KEY_PROCESS_VERSION, loadedVersion + 1);
                mProcessVersion = loadedVersion + 1;
            } catch (IOException e) {
                mErrReporter.reportException(e);
            } finally {
                mProcessLock.unlock();
            }
        }
    }

    /**
     * Reads the layout that cacheConfigDataFile writes: an app version name, an entry count, then
     * that many key and value strings. The version name is returned under preVersion, and a
     * missing file gives null.
     */
    @Nullable
    private Map<String, String> obtainConfigFromFile(String type) throws IOException, ClassNotFoundException {
        Map<String, String> prevVersion = new HashMap<>();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        File file = getConfigFile(type);
        // The reader and the writer of a config file use the same lock path, the file path plus
        // .lock.
        ProcessLock lock = ProcessLock.of(file.getAbsolutePath() + ".lock");
        try {
            lock.lock();
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            prevVersion.put("preVersion", ois.readUTF());
            int size = ois.readInt();
            // i steps by 2 up to size*2, so the loop runs size times and reads one key and one
            // value each time.
            for (int i = 0; i < size * 2; i += 2) {
                prevVersion.put((String) ois.readObject(), (String) ois.readObject());
            }
        } finally {
            IOUtils.close(ois);
            IOUtils.close(fis);
            FileUtils.deleteFile(lock.getLockFile());
            lock.unlock();
        }
        return prevVersion;
    }

    /**
     * 缓存的时机都需要保证数据的完整性.
     *
     * @param finalConfig
     * @param type
     */
    private void cacheConfigDataFile(@NonNull Map<String, String> finalConfig, @NonNull String type) {
        // Deletes and recreates the file under its lock; on any failure the file is deleted so a
        // partial write is not left for loadFromDisk.
        File file = getConfigFile(type);
        ProcessLock lock = ProcessLock.of(file.getAbsolutePath() + ".lock");

        ObjectOutputStream oos = null;
        try {
            lock.lock();
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // The first field is the current app version name, later compared with preVersion for
            // cleanCacheForUpgrade.
            oos.writeUTF(HornUtils.getVersionName(mContext));
            oos.writeInt(finalConfig.size());
            for (Map.Entry<String, String> entry : finalConfig.entrySet()) {
                oos.writeObject(entry.getKey());
                oos.writeObject(entry.getValue());
            }
            oos.flush();
        } catch (Throwable t) {
            mErrReporter.reportException(t);
            FileUtils.deleteFile(file.getAbsolutePath());
        } finally {
            IOUtils.close(oos);
            FileUtils.deleteFile(lock.getLockFile());
            lock.unlock();
        }
    }

    /**
     * Names the file horn/final_horn_config_ followed by the type, the same name localConfigs
     * parses back.
     */
    File getConfigFile(String type) {
        return new File(getFilesDir() + "/horn", "final_horn_config_" + type);
    }

    protected File getFilesDir() {
        return mContext.getFilesDir();
    }

    @Nullable
    @WorkerThread
    @Override
    public File fetchOrDownloadBlob(@NonNull String hornResult, @NonNull String type, boolean download) {
        // The file-name key is the result with the https scheme text removed and every slash
        // replaced by an underscore; the final blob is stored as key_final_horn_blob_type.
        String key = hornResult.replaceAll("https://", "").replaceAll("/", "_");
        File file = new File(getFilesDir() + "/horn", key + "_final_horn_blob_" + type);

        // Blob files of this type for any other key, final or temporary, are deleted, so only
        // blobs for the current key remain.
        File[] typeFiles = new File(getFilesDir(), "horn").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith("_horn_blob_" + type);
            }
        });
        if (typeFiles != null) {
            for (File typeFile : typeFiles) {
                if (typeFile.getAbsolutePath().contains(key) == false)
                    FileUtils.deleteFile(typeFile.getAbsolutePath());
            }
        }
        // An existing final file is returned without a download; when download is false, a missing
        // file gives null.
        if (file.exists()) {
            return file;
        } else if (!download) {
            return null;
        }

        File targetFile = new File(getFilesDir() + "/horn", key + "_tmp_horn_blob_" + type);
        File resultFile = targetFile;
        ProcessLock lock = ProcessLock.of(targetFile.getAbsolutePath() + ".lock");
        // The length of the protocol prefix is cut off the front of hornResult to get the download
        // path.
        String remotePath = hornResult.substring("horn-file-protocol-".length());
        try {
            lock.lock();
            // The download goes to the temporary file under its lock and is moved to the final
            // name only on success, so a failed download does not write the final name.
            boolean targetSuccess = BlobDownLoadUtils.simpleDownload(remotePath, targetFile);
            resultFile = file;
            if (!targetSuccess) {
                return null;
            }
            FileUtils.moveFile(targetFile.getAbsolutePath(), resultFile.getAbsolutePath());
            return resultFile;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            FileUtils.deleteFile(lock.getLockFile());
            lock.unlock();
        }
    }

}
