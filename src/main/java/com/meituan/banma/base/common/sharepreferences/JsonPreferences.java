/*
 * Persists a flat string map as one JSON object in a file under the app's shared_prefs directory,
 * using an exclusive lock on a companion file in file_locks to coordinate processes. Every put and
 * get holds the instance monitor, then the file lock, and rereads the whole file, so nothing is
 * cached in memory and each put rewrites the full map. A .bak copy made before each write lets an
 * interrupted write be rolled back on the next read.
 */
package com.meituan.banma.base.common.sharepreferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.banma.base.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every value is kept as a string, e.g. putInt(k, 5) stores "5" and putBoolean(k, true) stores
 * "true"; the getters parse them back.
 */
class JsonPreferences implements PreferenceStore {

    private static final String TAG = "b";

    private File dataFile;
    private File backupFile;

    /**
     * Stays null if the lock file could not be opened; reads and writes then run without the
     * cross-process lock.
     */
    private FileChannel lockChannel;

    public JsonPreferences(Context context, String name) {

        File prefsDir = context.getDir("shared_prefs", Context.MODE_PRIVATE);
        dataFile = new File(prefsDir, name);
        backupFile = new File(prefsDir, name + ".bak");
        initLockFile(context, name);
    }

    private void initLockFile(Context context, String name) {
        File lockFile = new File(context.getDir("file_locks", Context.MODE_PRIVATE), name + ".lock");
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (IOException ioe) {
                Logger.error(TAG, "create lock file error:" + ioe.toString());
            }
        }
        try {
            lockChannel = new FileOutputStream(lockFile).getChannel();
        } catch (FileNotFoundException fnfe) {
            Logger.error(TAG, "create lock file error:" + fnfe.toString());
        }
    }

    /**
     * Blocks until no other process holds the lock and returns null if there is no channel or
     * locking fails, in which case callers proceed unlocked. Within one JVM an overlapping lock
     * throws instead of waiting, so callers must not reach this concurrently.
     */
    private FileLock acquireLock() {
        FileLock result = null;
        if (lockChannel != null) {
            try {
                result = lockChannel.lock();
            } catch (IOException ioe) {
                Logger.error(TAG, "acquire file clock error:" + ioe.toString());
            }
        }
        return result;
    }

    private void releaseLock(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ioe) {
                Logger.error(TAG, "release file clock error:" + ioe.toString());
            }
        }
    }

    /**
     * The read and write happen under one lock, so no other process can write in between; a
     * missing or unreadable file starts from an empty map.
     */
    private void putValue(String key, Object value) {
        FileLock lock = acquireLock();
        try {
            Map<String, String> valueMap = readMap();
            if (valueMap == null) {
                valueMap = new HashMap<String, String>();
            }
            valueMap.put(key, value == null ? null : String.valueOf(value));
            writeMap(valueMap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseLock(lock);
        }
    }

    /**
     * Returns the stored string whenever the key is present, even if it is null, otherwise the
     * default as text. Example: after putString("k", ""), getString("k", "d") returns null,
     * because "" was written as JSON null and read back as null.
     */
    private String getValue(String key, Object defaultValue) {
        FileLock lock = acquireLock();
        try {
            Map<String, String> valueMap = readMap();
            if (valueMap != null && valueMap.containsKey(key)) {
                return valueMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue != null ? String.valueOf(defaultValue) : null;
        } finally {
            releaseLock(lock);
        }
        return defaultValue == null ? null : String.valueOf(defaultValue);
    }

    /**
     * Returns null when there is no file, the file is blank, or reading fails; callers treat that
     * as no entries.
     */
    private Map<String, String> readMap() {
        // restore from the backup left by an interrupted write
        if (backupFile.exists()) {
            dataFile.delete();
            backupFile.renameTo(dataFile);
        }
        if (!dataFile.exists()) {
            return null;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(dataFile);
            byte pathBuff[] = new byte[(int) dataFile.length()];

            fin.read(pathBuff);
            String content = new String(pathBuff);
            if (TextUtils.isEmpty(content.trim())) {
                return null;
            }
            Map<String, String> map = new HashMap<String, String>();
            // The top level must be a JSON object; JSON null becomes a null entry and any other
            // value is taken in its string form.
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrys = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrys) {
                map.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
            return map;
        } catch (JsonParseException jpe) {
            Logger.logThrowable(TAG, jpe);
            // Unparseable content is replaced with an empty object, so later reads see no entries
            // instead of failing again.
            writeMap(new HashMap<String, String>());
        } catch (IOException ioe) {
            Logger.logThrowable(TAG, ioe);
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ioe) {
                    Logger.logThrowable(TAG, ioe);
                }
            }
        }
        return null;
    }

    /**
     * Ordering provides the rollback: the old file is moved to .bak, the new content is written,
     * and only then is .bak deleted. If the process dies in between, the next readMap finds .bak
     * and restores the previous contents.
     */
    private void writeMap(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            JsonElement value = TextUtils.isEmpty(entry.getValue()) ? JsonNull.INSTANCE : new JsonPrimitive(entry.getValue());
            jsonObject.add(entry.getKey(), value);
        }
        byte pathBuff[] = new Gson().toJson(jsonObject).getBytes();
        FileOutputStream out = null;
        try {
            // If the move to .bak fails, the old file is deleted instead, so this write has no
            // backup to return to.
            if (dataFile.exists() && !dataFile.renameTo(backupFile)) {
                dataFile.delete();
            }
            dataFile.createNewFile();
            out = new FileOutputStream(dataFile);
            out.write(pathBuff);
            backupFile.delete();
        } catch (IOException ioe) {
            Logger.error(TAG, "write to file error : " + ioe.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    Logger.logThrowable(TAG, ioe);
                }
            }
        }
    }

    @Override
    public void putInt(String key, int value) {
        // Holding this instance's monitor serializes threads sharing the cached instance before
        // any of them asks for the file lock.
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public void putString(String key, String value) {
        synchronized (this) {
            putValue(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        synchronized (this) {
            synchronized (this) {
                putValue(key, value);
            }
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        synchronized (this) {
            // A missing key yields the default's text, e.g. "0", which parses back to 0; a null or
            // non-numeric stored value fails to parse and returns defaultValue.
            String value = getValue(key, defaultValue);
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {

            }
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        synchronized (this) {
            return getValue(key, defaultValue);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (this) {
            synchronized (this) {
                // Boolean.valueOf gives true only for "true" in any case, so any other stored
                // text, including null, reads as false rather than the default.
                String value = getValue(key, defaultValue);
                try {
                    return Boolean.valueOf(value);
                } catch (NumberFormatException e) {
                }
                return defaultValue;
            }
        }
    }
}
