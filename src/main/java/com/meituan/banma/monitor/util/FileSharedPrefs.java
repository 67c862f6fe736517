/*
 * A string key-value store that keeps every entry as one JSON object in an app-private file,
 * reading the whole file on each call and rewriting it whole on each put. Each get and put first
 * takes this instance's monitor and then an exclusive lock on a separate lock file, so threads
 * sharing this object and other processes of the app using the same file name take turns. Typed
 * getters turn the stored string back into int, long or boolean. A write first moves the data file
 * aside to a ".bak" copy and deletes that copy once the new data is written. A read that finds the
 * copy puts it back in place of the data file.
 */
package com.meituan.banma.monitor.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于File实现的本地存储器
 */
public class FileSharedPrefs implements PrefsStore {
    private static final String TAG = "d";
    private File dataFile;
    private File backupFile;
    /**
     * Opened once in the constructor and kept open. It is null if opening failed, and then reads
     * and writes run with no file lock at all.
     */
    private FileChannel lockChannel;

    public FileSharedPrefs(Context context, String fileName) {
        // Both files sit in the private "shared_prefs" directory; for the name "cfg" the backup is
        // "cfg.bak".
        dataFile = new File(context.getDir("shared_prefs", Context.MODE_PRIVATE), fileName);
        backupFile = new File(context.getDir("shared_prefs", Context.MODE_PRIVATE), fileName + ".bak");
        initLockFile(context, fileName);
    }

    /**
     * Failures here are only logged, so construction still succeeds, with lockChannel left null.
     */
    private void initLockFile(Context context, String fileName) {
        File lockFile = new File(context.getDir("file_locks", Context.MODE_PRIVATE), fileName + ".lock");

        if(!lockFile.exists()){
            try {
                lockFile.createNewFile();
            } catch (IOException e) {
                LogUtil.logMessage(TAG, "create lock file error:" + e.toString());
            }
        }

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(lockFile);
            lockChannel = fileOutputStream.getChannel();
        } catch (FileNotFoundException e) {
            LogUtil.logMessage(TAG, "create lock file error:" + e.toString());
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        // The monitor keeps threads of this instance from requesting the file lock at the same
        // time. Within one JVM, that would throw OverlappingFileLockException rather than wait;
        // the file lock then guards against other processes.
        synchronized (this) {
            return getValue(key, defaultValue);
        }
    }


    public void putString(String key, String value) {
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        synchronized (this) {
            // The default is passed through as a string. For example, getInt("n", 5) with no "n"
            // stored yields "5" and then 5. A stored value such as "abc" fails to parse and also
            // gives 5.
            String intValue = getValue(key, defaultValue);
            try {
                return Integer.valueOf(intValue);
            } catch (NumberFormatException e) {
                LogUtil.logThrowable(TAG, e);
                return defaultValue;
            }
        }
    }

    @Override
    public void putLong(String key, long value) {
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        synchronized (this) {
            String longValue = getValue(key, defaultValue);
            try {
                return Long.valueOf(longValue);
            } catch (NumberFormatException e) {
                LogUtil.logThrowable(TAG, e);
                return defaultValue;
            }
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (this) {
            // Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" reads
            // as false.
            String booleanValue = getValue(key, defaultValue);
            try {
                return Boolean.valueOf(booleanValue);
            } catch (NumberFormatException e) {
                LogUtil.logThrowable(TAG, e);
                return defaultValue;
            }
        }
    }

    /**
     * Read, change and write happen under one lock so two writers cannot each drop the key the
     * other just added. Any failure is logged and the put is lost.
     */
    private void putValue(String key, Object value) {
        FileLock fileLock = acquireLock();
        try {
            Map<String, String> valuesMap = readMap();
            if (valuesMap == null) {
                valuesMap = new HashMap<>();
            }
            // A null value still gets an entry, written out as JSON null.
            valuesMap.put(key, value == null ? null : String.valueOf(value));
            writeMap(valuesMap);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }finally {
            releaseLock(fileLock);
        }
    }

    private String getValue(String key, Object defaultValue) {
        FileLock fileLock = acquireLock();
        try {
            Map<String, String> valuesMap = readMap();
            // A missing file, a blank file and unreadable data all give a null map, so the default
            // is returned.
            if (valuesMap == null || !valuesMap.containsKey(key)) {
                return defaultValue == null ? null : String.valueOf(defaultValue);
            } else {
                return valuesMap.get(key);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return defaultValue == null ? null : String.valueOf(defaultValue);
        } finally {
            releaseLock(fileLock);
        }

    }

    private Map<String, String> readMap() {
        // A leftover backup means the last write did not finish, so the partly written data file
        // is dropped and the backup becomes the data again.
        if (backupFile.exists()) {
            dataFile.delete();
            backupFile.renameTo(dataFile);
        }

        if (!dataFile.exists()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(dataFile);
            byte[] data = new byte[(int) dataFile.length()];
            fileInputStream.read(data);
            // Bytes are decoded with the platform default charset, the same one writeMap uses for
            // encoding.
            String dataString = new String(data);
            if (TextUtils.isEmpty(dataString.trim())) {
                return null;
            }

            Map<String, String> valuesMap = new HashMap<>();
            JsonParser jsonParser = new JsonParser();
            // A top level that is not a JSON object throws IllegalStateException. That error is
            // not handled below and reaches the catch block of getValue or putValue.
            JsonObject jsonObject = jsonParser.parse(dataString).getAsJsonObject();

            for (Map.Entry<String, JsonElement> jsonElement : jsonObject.entrySet()) {
                valuesMap.put(jsonElement.getKey(), jsonElement.getValue().getAsString());
            }
            return valuesMap;
        } catch (JsonParseException e) {
            LogUtil.logThrowable(TAG, e);
            // Unparseable content is replaced by an empty object, "{}", and the caller falls back
            // to defaults. This write runs under the lock the caller already holds.
            writeMap(new HashMap<String, String>());
        } catch (IOException e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil.logThrowable(TAG, e);
                }
            }
        }
        return null;
    }

    private void writeMap(Map<String, String> valuesMap) {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> entry : valuesMap.entrySet()) {
            JsonElement jsonElement;
            String value = entry.getValue();
            // Null and empty strings are both stored as JSON null.
            jsonElement = TextUtils.isEmpty(value) ? JsonNull.INSTANCE : new JsonPrimitive(value);
            jsonObject.add(entry.getKey(), jsonElement);
        }
        String dataString = new Gson().toJson(jsonObject);
        byte[] data = dataString.getBytes();

        FileOutputStream fileOutputStream = null;
        try {
            if (dataFile.exists()) {
                // The current data becomes the backup; if the rename fails, the old data is
                // deleted so a fresh file can still be created.
                if (!dataFile.renameTo(backupFile)) {
                    dataFile.delete();
                }
            }
            dataFile.createNewFile();
            fileOutputStream = new FileOutputStream(dataFile);
            fileOutputStream.write(data);
            // The backup is deleted only after the new bytes are written. If writing throws, the
            // ".bak" stays and the next readMap restores it.
            backupFile.delete();
        } catch (IOException e) {
            LogUtil.logMessage(TAG, "write to file error : " + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.logThrowable(TAG, e);
                }
            }
        }
    }

    /**
     * Blocks until this process holds an exclusive lock on the whole lock file. Returns null when
     * there is no channel or locking fails, and callers then go on unlocked.
     */
    private FileLock acquireLock(){
        if(lockChannel != null){
            try {
                return lockChannel.lock();
            } catch (Exception e){
                LogUtil.logMessage(TAG, "acquire file clock error:" + e.toString());
            }
        }
        return null;
    }

    private void releaseLock(FileLock fileLock){
        if(fileLock != null){
            try {
                fileLock.release();
            } catch (Exception e) {
                LogUtil.logMessage(TAG, "release file clock error:" + e.toString());
            }
        }
    }

}
