/*
 * Persists typed key/value pairs through a StorageApi, a CipsStorage, and publishes writes to
 * RxJava subjects. Callers take the single instance from getInstance and call init(Context), then
 * read and put. Any read, put or contains made before init logs and throws AssertionError. put
 * compares the new value with the stored one: only a real change is written and sent to
 * observeValues subscribers, while observeChanges subscribers get every put.
 */
package com.meituan.banma.databoard.storage;

import android.content.Context;

import com.meituan.banma.base.common.log.Logger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.subjects.Subject;

/**
 * 负责持久化存储
 */
public class StorageBoard {

    /**
     * Static, so the flag belongs to the class; checkInited reads it before every getter, put and
     * contains.
     */
    private static AtomicBoolean inited = new AtomicBoolean(false);

    private StorageApi storage;

    /**
     * Both maps hold one PublishSubject per key, created lazily by observeChanges and
     * observeValues and never removed.
     */
    protected HashMap<String, Subject> changeSubjects = new HashMap<>(); // 记录数据改变事件
    protected HashMap<String, Subject> valueSubjects = new HashMap<>(); // 记录数据值改变事件

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization runs that creation once.
     */
    private static class InstanceHolder {
        private static StorageBoard instance = new StorageBoard();
    }

    private StorageBoard() {
        storage = new CipsStorage();
    }

    public static StorageBoard getInstance() {
        return InstanceHolder.instance;
    }


    private void notifyValue(String key, Object value) {
        if (valueSubjects.containsKey(key)) {
            valueSubjects.get(key).onNext(value);
        }
    }

    /**
     * AssertionError is an Error, so catch (Exception) blocks around the callers will not stop it.
     */
    private void checkInited(String message) {
        if (!inited.get()) {
            Logger.error("StorageBoard", message);
            throw new AssertionError(message);
        }
    }

    public double getDouble(String key, double defaultValue) {
        checkInited("getDouble " + key + ", but not inited");
        return storage.getDouble(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        checkInited("getFloat " + key + ", but not inited");
        return storage.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        checkInited("getInt " + key + ", but not inited");
        return storage.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        checkInited("getLong " + key + ", but not inited");
        return storage.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        checkInited("getString " + key + ", but not inited");
        return storage.getString(key, defaultValue);
    }

    /**
     * Returns the same subject for a key on every call. As a PublishSubject it delivers only puts
     * made after subscription and does not replay the current value.
     */
    public rx.Observable observeChanges(String key) {
        Subject subject;
        if (changeSubjects.containsKey(key)) {
            subject = changeSubjects.get(key);
        } else {
            subject = rx.subjects.PublishSubject.create();
            changeSubjects.put(key, subject);
        }
        return subject;
    }

    /**
     * Once inited is true, later calls do nothing, even if they pass another Context.
     */
    public void init(Context context) {
        // 如果没有初始化过，则初始化
        if (!inited.get()) {
            storage.init(context);
            inited.set(true);
            Logger.debug("StorageBoard", "is inited");
        }
    }

    /**
     * Example: put("n", 5) on an absent key stores 5 and emits 5 on both streams. A second
     * put("n", 5) stores nothing and emits only on the change stream.
     */
    public void put(final String key, final Object value) {
        checkInited("putData " + key + ", but not inited");
        if (isValueChanged(key, value)) {
            // Storage is written before subscribers are told, so a subscriber that reads the key
            // back sees the new value.
            storage.put(key, value);
            notifyValue(key, value);
        }
        // 任何情况都发送change信号
        if (changeSubjects.containsKey(key)) {
            // Emitted even for values of unsupported types, which isValueChanged rejects and which
            // are therefore never stored.
            changeSubjects.get(key).onNext(value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        checkInited("getBoolean " + key + ", but not inited");
        return storage.getBoolean(key, defaultValue);
    }

    public rx.Observable observeValues(String key) {
        Subject subject;
        if (valueSubjects.containsKey(key)) {
            subject = valueSubjects.get(key);
        } else {
            subject = rx.subjects.PublishSubject.create();
            valueSubjects.put(key, subject);
        }
        return subject;
    }

    /**
     * Unlike the other public methods, this does not call checkInited and reads storage directly.
     * A missing key always counts as changed. Otherwise the stored value is read as the same type
     * and compared with equals for strings and != for primitives.
     */
    public boolean isValueChanged(String key, Object value) {
        if (value instanceof String) {
            String text = String.valueOf(value);

            if (storage.contains(key)) {
                String preValue = storage.getString(key, "");
                return text != null && !text.equals(preValue);
            } else {
                return true;
            }
        } else if (value instanceof Integer) {
            int intVal = (int) value;

            if (storage.contains(key)) {
                int preValue = storage.getInt(key, 0);

                return intVal != preValue;
            } else {
                return true;
            }
        } else if (value instanceof Long) {
            long longVal = (long) value;

            if (storage.contains(key)) {
                long preValue = storage.getLong(key, 0);

                return longVal != preValue;
            } else {
                return true;
            }
        } else if (value instanceof Boolean) {
            boolean boolVal = (boolean) value;

            if (storage.contains(key)) {
                boolean preValue = storage.getBoolean(key, false);

                return boolVal != preValue;
            } else {
                return true;
            }
        } else if (value instanceof Float) {
            float floatVal = (float) value;

            if (storage.contains(key)) {
                float preValue = storage.getFloat(key, 0);

                // Primitive != means a NaN value always counts as changed, since NaN != NaN.
                return floatVal != preValue;
            } else {
                return true;
            }
        } else if (value instanceof Double) {
            double doubleVal = (double) value;

            if (storage.contains(key)) {
                double preValue = storage.getDouble(key, 0);

                return doubleVal != preValue;
            } else {
                return true;
            }
        } else {
            // unsupported value types are never stored
            return false;
        }
    }

    public boolean contains(String key) {
        checkInited("check " + key + " contains, but not inited");
        return storage.contains(key);
    }
}
