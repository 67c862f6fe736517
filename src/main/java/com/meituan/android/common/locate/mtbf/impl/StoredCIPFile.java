/*
 * Keeps crash records as files in a per-process directory obtained from CIPStorageCenter, capped
 * at a configurable number of files. The root directory is resolved once and shared by all
 * instances through a static field. The constructor makes sure that directory exists and otherwise
 * clears the preferences, which turns every other operation into a no-op. Callers get a file with
 * createNewFile, append records with write, each record ending in a separator byte, and read
 * counts how often each distinct record appears. After each successful append the file name is
 * stored in the preferences together with the write time.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CipStorageInit;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class StoredCIPFile {
    
    public StoredCIPFile(SharedPreferences pref) {
        mPref = pref;
        if(null == mPref) {
            return;
        }
        
        // Upper bound on files in the root directory, read from preferences with a default of 10;
        // createNewFile compares it with the current directory listing.
        mMaxFileNum = mPref.getInt("crash_file_number" , 10);
        
        File crashDir = getEnvRoot();
        if(null == crashDir) {
            // A null mPref is the disabled state that createNewFile, write, read and isAvailable
            // check, so an unresolvable directory leaves the instance doing nothing.
            mPref = null;
            return;
        }
        if(!crashDir.exists() || !crashDir.isDirectory()) {
            crashDir.mkdirs();
        }
        
        if(!crashDir.exists()) {
            mPref = null;
        }
    }
    
    private static final String CRASH_STORE_DIR = "locate_crash_dir";
    private static final String TAG = "StoredCIPFile>";
    private int mMaxFileNum;
    private SharedPreferences mPref = null;
    private static volatile File sRootDir;
    private static final char CRASH_SEPARATOR = 0x0B;
    
    public File createNewFile(String name) {
        if(TextUtils.isEmpty(name)) {
            return null;
        }
        
        if(null == mPref) {
            return null;
        }
        
        File rootDir = getEnvRoot();
        if(null == rootDir) {
            return null;
        }
        
        // Surrounding whitespace is trimmed from the name, so " a " and "a" map to the same file.
        File newFile = new File(rootDir , name.trim());
        // An existing file is reused even when the directory is already at the file limit, so
        // repeated crashes under the same name keep appending to it.
        if(newFile.exists()) {
            return newFile;
        }
        
        File[] files = rootDir.listFiles();
        // With the default limit of 10, a directory holding 10 entries rejects any new name and
        // returns null; a failed listing is treated the same way.
        if(null == files || files.length >= mMaxFileNum) {
            return null;
        }
        
        try {
            newFile.createNewFile();
        } catch (Throwable e) {
            LogUtils.log(e);
            return null;
        }
        return newFile;
    }
    
    public void write(File file , StringBuilder sBuilder) {
        if(null == mPref || null == file || null == sBuilder || sBuilder.length() <= 0) {
            LogUtils.d("crash CIP file is invalid");
            return;
        }
        
        // separator of crash
        sBuilder.append(CRASH_SEPARATOR);
        // Encoded with the platform default charset, which read also uses when rebuilding each
        // record.
        byte[] data = sBuilder.toString().getBytes();
        
        writeFile(file , data);
    }
    
    public Hashtable<String,Integer> read(File file) {
        if(null == mPref || null == file) {
            return null;
        }
        
        byte[] data = FileUtils.readFile(file);
        if(null == data) {
            return null;
        }
        
        // Splits the bytes at each separator and counts identical records; for records a, b, a
        // each followed by the separator the result is {a=2, b=1}. Bytes after the last separator
        // are not counted.
        int lastPosition = 0;
        int currPosition;
        String line;
        Hashtable<String,Integer> result = new Hashtable<String,Integer>(100);
        for(currPosition = 0 ; currPosition < data.length ; currPosition++) {
            if(data[currPosition] == CRASH_SEPARATOR) {
                line = new String(data , lastPosition , currPosition - lastPosition);
                if(result.containsKey(line)) {
                    result.put(line, Integer.valueOf(result.get(line) + 1));
                } else {
                    result.put(line, 1);
                }
                lastPosition = currPosition + 1;
            }
        }
        
        // Returns null rather than an empty table when the file held no complete record.
        return result.size() > 0 ? result : null;
    }

    private void writeFile(File file , byte[] data) {
        FileOutputStream fos = null;
        // Captured before the stream is opened so the catch block can tell whether the append
        // finished.
        long orgLen = 0l;
        long appendLen = 0l;
        boolean failed = false;
        try {
            orgLen = file.length();
            appendLen = data.length;
            
            fos = new FileOutputStream(file, true);
            fos.write(data);
            // Sync forces the appended bytes to the device before the write time is recorded.
            fos.getFD().sync();
        }
        catch (Throwable t) {
            // prevent file size not equal to expected
            if (orgLen + appendLen > file.length()) {
                try {
                    // A file shorter than its old length plus the new bytes holds a partial
                    // record, so the whole file is removed rather than left with a truncated
                    // entry.
                    file.delete();
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
            }
            LogUtils.log(FileUtils.class, t);
            failed = true;
        }
        finally {
            if (null != fos) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    LogUtils.log(e);
                }
            }
            // the write time is not recorded after a failed write
            if (!failed) {
                long curr = ClockProxy.currentTimeMillis();
                LogUtils.d(TAG + "write '" + file.getName() + "' with bytes(" + appendLen + ") , time:" + curr);
                // The preferences key is the file name and the value the write time in
                // milliseconds; apply stores it asynchronously.
                mPref.edit().putLong(file.getName(), curr).apply();
            }
        }
    }
    
    static void setEnvRoot(File sRootDir) {
        // Replaces the shared root for every instance; once it is set, getEnvRoot returns it
        // without asking the storage center.
        StoredCIPFile.sRootDir = sRootDir;
    }
    
    public File getRootDir() {
        return sRootDir;
    }
    
    public boolean isAvailable() {
        File root = getEnvRoot();
        // Also reports false when the directory was removed after construction.
        return mPref != null && root != null && root.exists();
    }
    
    public static File getEnvRoot() {
        // Double-checked locking on the volatile field resolves the directory once across threads;
        // a null result leaves the field null, so the next call tries again.
        if (sRootDir == null) {
            synchronized (StoredCIPFile.class) {
                if (sRootDir == null) {
                    final String channel = CIPStorageCenterFileAdapter.CHANNEL;
                    // Each process gets its own subdirectory under locate_crash_dir, named by its
                    // directory-safe process name.
                    final String subDir = "locate_crash_dir/" + ProcessInfoProvider.getInstance(CollectorManager.getContext()).getDirSafeProcessName() + "/";
                    // The directory is initialised before its path is requested.
                    CipStorageInit.initDirectory(CollectorManager.getContext(), channel, StorageScope.DEFAULT, subDir);
                    sRootDir = CIPStorageCenter.requestFilePath(CollectorManager.getContext(), channel, subDir, StorageScope.DEFAULT);
                }
            }
        }
        return sRootDir;
    }
}
