/*
 * A singleton key-value board that writes typed values to a CIPS-backed primary store and, while
 * DataBoardConfig backup is enabled, mirrors them to a SharedPreferences-backed fallback. Reads
 * prefer the primary store; a key found only in the fallback is copied into the primary store so
 * later reads hit it there. Per-key RxJava subjects, created on the first observe call, publish
 * either every put or only the puts that change the stored value. init must run before put or any
 * getter, which otherwise throw AssertionError.
 */
package com.meituan.banma.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.databoard.DataBoardConfig;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class DataBoard {
    /**
     * The flag is static, while the storages belong to the single instance; init runs their init
     * only on the first call.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Storage cipsStorage = new CipsStorage();
    private Storage prefStorage = new PrefStorage();

    private static class SingletonHolder {
        private static DataBoard instance = new DataBoard();
    }

    public static DataBoard getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Plain maps filled by the observe methods and read by put; subjects are never removed, and
     * put emits only for keys someone has asked to observe.
     */
    protected HashMap<String, Subject> putSubjects = new HashMap<>();
    protected HashMap<String, Subject> changeSubjects = new HashMap<>();

    private DataBoard() {
    }

    public void init(Context context) {
        if (!initialized.get()) {
            cipsStorage.init(context);
            prefStorage.init(context);
            initialized.set(true);
            Logger.info("StorageBoard", "is inited");
        }
    }

    // 某个key被存储后，且isChanged为true
    public Observable observeChanges(String key) {
        // Repeated calls for one key return the same PublishSubject, so every subscriber shares
        // one stream and sees only values put after subscribing.
        Subject subject = changeSubjects.containsKey(key) ?
                changeSubjects.get(key) :
                PublishSubject.create();
        changeSubjects.put(key, subject);
        return subject;
    }

    // 任何put都被通知，包含没有真正修改数据但被调用了put方法的情况
    public Observable observeKey(String key) {
        Subject subject = putSubjects.containsKey(key) ?
                putSubjects.get(key) :
                PublishSubject.create();
        putSubjects.put(key, subject);
        return subject;
    }

    private void assertInitialized(String msg) {
        if (!initialized.get()) {
            Logger.error("StorageBoard", msg);
            throw new AssertionError(msg);
        }
    }

    // 保存时，如果key之前没有data，或者数据有变化，才写入并通知变化的观察者
    public void put(String key, @NonNull Object data) {
        assertInitialized("putData " + key + ", but not inited");
        // Order: write to the primary store and notify change observers only if the value differs,
        // then mirror to the fallback even when unchanged, then notify put observers. Example:
        // putting "x" twice under one key writes and notifies both streams on the first call; the
        // second call only rewrites the fallback and emits to observeKey.
        if (isChanged(key, data)) {
            cipsStorage.put(key, data);
            notifyChanged(key, data);
        }
        putFallback(key, data);
        if (putSubjects.containsKey(key)) {
            putSubjects.get(key).onNext(data);
        }
    }

    private void putFallback(String key, Object data) {
        if (isFallbackEnabled()) {
            prefStorage.put(key, data);
        }
    }

    /**
     * There is no init check and no notification. The fallback copy is removed only while backup
     * is enabled; otherwise a later read with backup re-enabled can copy it back.
     */
    public void remove(String key) {
        cipsStorage.remove(key);
        if (isFallbackEnabled()) {
            prefStorage.remove(key);
        }
    }

    /**
     * Compares against the primary store only, using the getter that matches the new value's type;
     * a missing key counts as changed. Types other than the six handled return false, so put
     * neither writes them to the primary store nor fires change observers. For Float and Double,
     * NaN always counts as changed.
     */
    public boolean isChanged(String key, @NonNull Object newData) {
        if (newData instanceof String) {
            String newDataInStr = String.valueOf(newData);
            if (cipsStorage.contains(key)) {
                String dataInCips = cipsStorage.getString(key, "");
                if (newDataInStr != null && !newDataInStr.equals(dataInCips)) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (newData instanceof Integer) {
            int newDataInt = (Integer) newData;
            if (cipsStorage.contains(key)) {
                int dataInt = cipsStorage.getInt(key, 0);
                if (newDataInt != dataInt) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (newData instanceof Long) {
            long newDataInt = (Long) newData;
            if (cipsStorage.contains(key)) {
                long dataInt = cipsStorage.getLong(key, 0);
                if (newDataInt != dataInt) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (newData instanceof Boolean) {
            boolean newDataInt = (Boolean) newData;
            if (cipsStorage.contains(key)) {
                boolean dataInt = cipsStorage.getBoolean(key, false);
                if (newDataInt != dataInt) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (newData instanceof Float) {
            float newDataInt = (Float) newData;
            if (cipsStorage.contains(key)) {
                float dataInt = cipsStorage.getFloat(key, 0);
                if (newDataInt != dataInt) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (newData instanceof Double) {
            double newDataInt = (Double) newData;
            if (cipsStorage.contains(key)) {
                double dataInt = cipsStorage.getDouble(key, 0);
                if (newDataInt != dataInt) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged(String key, Object data) {
        if (changeSubjects.containsKey(key)) {
            changeSubjects.get(key).onNext(data);
        }
    }

    /**
     * On a primary miss with the key present in the fallback, the fallback value is copied into
     * the primary store without notifying observers; the other getters follow the same pattern.
     */
    public String getString(String key, String defaultValue) {
        assertInitialized("getString " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getString(key, defaultValue);
        } else if (existsInFallback(key)) {
            String result =  prefStorage.getString(key, defaultValue);
            cipsStorage.put(key , result);
            return result;
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        assertInitialized("getInt " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getInt(key, defaultValue);
        } else if (existsInFallback(key)) {
            int result = prefStorage.getInt(key, defaultValue);
            cipsStorage.put(key , result);
            return result;
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        assertInitialized("getBoolean " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getBoolean(key, defaultValue);
        } else if (existsInFallback(key)) {
            boolean result = prefStorage.getBoolean(key, defaultValue);
            cipsStorage.put(key , result);
            return result;
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        assertInitialized("getLong " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getLong(key, defaultValue);
        } else if (existsInFallback(key)) {
            long result = prefStorage.getLong(key, defaultValue);
            cipsStorage.put(key , result);
            return result;
        }
        return defaultValue;

    }

    public float getFloat(String key, float defaultValue) {
        assertInitialized("getFloat " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getFloat(key, defaultValue);
        } else if (existsInFallback(key)) {
            float result = prefStorage.getFloat(key, defaultValue);
            cipsStorage.put(key , result);
            return result;
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        assertInitialized("getDouble " + key + ", but not inited");
        if (cipsStorage.contains(key)) {
            return cipsStorage.getDouble(key, defaultValue);
        } else if (existsInFallback(key)) {
            double result =  prefStorage.getDouble(key, defaultValue);
            cipsStorage.put(key, result);
            return result;
        }
        return defaultValue;
    }

    /**
     * Read on every call, so toggling the config affects later puts, removes and reads at once.
     */
    private boolean isFallbackEnabled() {
        return DataBoardConfig.isBackupEnabled();
    }

    private boolean existsInFallback(String key) {
        return isFallbackEnabled() && prefStorage.contains(key);
    }
}
