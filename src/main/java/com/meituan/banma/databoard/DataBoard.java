/*
 * Gives the app one shared key/value board that reads from and writes to the storage module's
 * DataBoard singleton, and can also pass changes between processes. After init sets up the config,
 * the storage and, if requested, the broadcast notifier, put stores a value and sends other
 * processes the key, the value's type name and whether the value changed. On the receiving side,
 * the notifier calls the static listener, which calls dispatchChange. That method reads the value
 * back from storage by its type name and pushes it to the key's local observers.
 */
package com.meituan.banma.databoard;

import android.content.Context;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.databoard.broadcast.BroadcastNotifier;
import com.meituan.banma.databoard.broadcast.CrossProcessNotifier;
import com.meituan.banma.databoard.broadcast.DataChangeListener;

import rx.Observable;
import rx.subjects.Subject;

public class DataBoard {
    /**
     * Shared by every caller. It can only receive once init has attached it, and put sends through
     * it only while crossProcessEnabled is true.
     */
    private static CrossProcessNotifier notifier = new BroadcastNotifier();
    /**
     * Stays false until init runs with hasMultiProcess true, so any put made earlier only stores
     * locally.
     */
    private static boolean crossProcessEnabled;
    /**
     * Carries incoming broadcasts into dispatchChange on the singleton.
     */
    private static DataChangeListener listener = new DataChangeListener() {
        @Override
        public void onDataChanged(String key, String type, boolean isChanged) {
            DataBoard.getInstance().dispatchChange(key, type, isChanged);
        }
    };

    private DataBoard() {
    }

    public static DataBoard getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's
     * class-initialization rules make that thread-safe.
     */
    private static class InstanceHolder {
        private static DataBoard instance = new DataBoard();
    }

    public static void init(Context context, boolean hasMultiProcess) {
        // Config and storage are set up before the notifier is attached, so a broadcast that
        // arrives right away can already be read back.
        DataBoardConfig.init(context);
        com.meituan.banma.storage.DataBoard.getInstance().init(context);
        crossProcessEnabled = hasMultiProcess;
        if (crossProcessEnabled) {
            notifier.attach(context, listener);
        } else {
            Logger.error("DataBoard", "CrossProcess is not allowed, will not notify cross processes");
        }
    }

    /**
     * Emits on every dispatchChange for the key. observeKeyAll emits only when the change flag is
     * true, and dispatchChange casts both results to Subject.
     */
    public Observable observeKey(String key) {
        return com.meituan.banma.storage.DataBoard.getInstance().observeKey(key);
    }

    public Observable observeKeyAll(String key) {
        return com.meituan.banma.storage.DataBoard.getInstance().observeChanges(key);
    }

    public String getString(String key, String defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getString(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getLong(key, defaultVal);
    }

    public float getFloat(String key, float defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getFloat(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getBoolean(key, defaultVal);
    }

    public double getDouble(String key, double defaultVal) {
        return com.meituan.banma.storage.DataBoard.getInstance().getDouble(key, defaultVal);
    }

    public void put(String key, Object obj) {
        // Asked before put, so it is judged against the store as it was before this write.
        boolean isChange = com.meituan.banma.storage.DataBoard.getInstance().isChanged(key, obj);
        com.meituan.banma.storage.DataBoard.getInstance().put(key, obj);
        if (crossProcessEnabled) {
            // Only the key, the simple class name of obj (such as "Integer" for 5) and the flag
            // are sent; receivers read the value from storage themselves.
            notifier.notifyChange(key, obj, isChange);
        }
    }

    /**
     * Stores the value without checking for a change and without any broadcast, so other processes
     * are not told about it.
     */
    public void putQuietly(String key, Object obj) {
        com.meituan.banma.storage.DataBoard.getInstance().put(key, obj);
    }

    public void remove(String key) {
        com.meituan.banma.storage.DataBoard.getInstance().remove(key);
    }

    // Re-reads a value changed in another process and emits it to local observers.
    private void dispatchChange(String key, String type, boolean isChanged) {
        try {
            Object result;
            // type is the simple class name sent by notifyChange. Any name not listed here,
            // including "String", is read with getString and "".
            switch (type) {
                case "Boolean":
                    result = getBoolean(key, false);
                    break;
                case "Float":
                    result = getFloat(key, 0f);
                    break;
                case "Double":
                    result = getDouble(key, 0);
                    break;
                case "Long":
                    result = getLong(key, 0);
                    break;
                case "Integer":
                    result = getInt(key, 0);
                    break;
                case "String":
                default:
                    result = getString(key, "");
                    break;
            }
            ((Subject) observeKey(key)).onNext(result);
            if (isChanged) {
                ((Subject) observeKeyAll(key)).onNext(result);
            }
        } catch (Throwable throwable) {
            // Also catches a null type, since a switch on a null String throws
            // NullPointerException.
            Logger.info("DataBoard", new RuntimeException("empty type: " + key + " " + type + " " + isChanged));
        }
    }
}
