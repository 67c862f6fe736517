/*
 * Keeps one channel's values in a map that is loaded lazily and guarded by the instance lock.
 * values() reads the file on first use, and each write changes the map and then persist rewrites
 * the whole file through a .tmp file renamed over it. Listeners are called after the lock is
 * released, and typed getters return the default unless the stored value has the matching runtime
 * type. Reads, writes, deletes and I/O errors are counted per channel through ChannelUsageScanner.
 */
package com.meituan.android.cipstorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Key/value store of one channel in one scope, kept in memory and written through to its file
 * ({@link PathResolver#getPath}) on every change. Clearing also removes the scope's channel
 * folders.
 */
final class StorageOperatorImpl implements StorageOperator {

    /**
     * One-byte tag written before each value. persist and readValue must agree on every tag,
     * because an unknown tag makes load stop at that entry and keep only the entries before it.
     */
    private static final byte T_BOOLEAN = 'Z';
    private static final byte T_INT = 'I';
    private static final byte T_LONG = 'J';
    private static final byte T_FLOAT = 'F';
    private static final byte T_DOUBLE = 'D';
    private static final byte T_STRING = 'S';
    private static final byte T_BYTES = 'B';
    private static final byte T_SET = 'T';

    /**
     * Static, so the async object calls of every instance, whatever its channel, are handed to
     * this one runner through runSerial.
     */
    private static final EnvironmentOption ASYNC = new DefaultExecutor();

    private final String channel;
    private final StorageScope scope;
    private final int mode;
    private final String path;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until first use and again after clearMemoryCache. Reach it through values(), which
     * loads it; sync is the one place that tests it for null directly.
     */
    private Map<String, Object> values;

    StorageOperatorImpl(String channel, StorageScope scope, int mode) {
        this.channel = channel;
        this.scope = scope;
        this.mode = mode;
        this.path = PathResolver.getPath(channel, scope);
    }

    private synchronized Map<String, Object> values() {
        if (values == null) {
            values = load();
        }
        return values;
    }

    /**
     * File layout: an int entry count, then for each entry a writeUTF key, a type byte and the
     * value as readValue decodes it. A missing file, or a directory at path, yields an empty map.
     */
    private Map<String, Object> load() {
        Map<String, Object> map = new HashMap<>();
        File file = new File(path);
        if (!file.isFile()) {
            return map;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Example: a file holding {a=true} is the int 1, then the key a in writeUTF form (two
            // length bytes then a), then the byte Z and one boolean byte.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                map.put(key, readValue(in, type));
            }
        } catch (Exception e) {
            ChannelUsageScanner.count(channel, ChannelUsageScanner.ERROR);
            CIPSCore.reportError("load", e);
        } finally {
            close(in);
        }
        return map;
    }

    private static Object readValue(DataInputStream in, byte type) throws java.io.IOException {
        switch (type) {
            case T_BOOLEAN:
                return in.readBoolean();
            case T_INT:
                return in.readInt();
            case T_LONG:
                return in.readLong();
            case T_FLOAT:
                return in.readFloat();
            case T_DOUBLE:
                return in.readDouble();
            case T_STRING:
                // Values use readLongString rather than readUTF, so their length is an int. They
                // are not bound by writeUTF's 65535-byte limit, which still applies to keys.
                return readLongString(in);
            case T_BYTES: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            }
            case T_SET: {
                int n = in.readInt();
                Set<String> set = new HashSet<>();
                for (int i = 0; i < n; i++) {
                    set.add(readLongString(in));
                }
                return set;
            }
            default:
                throw new java.io.IOException("bad type " + type);
        }
    }

    /**
     * Reads an int byte length, then that many UTF-8 bytes. For example, héllo is stored as 6
     * followed by six bytes, since é takes two bytes.
     */
    private static String readLongString(DataInputStream in) throws java.io.IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    private static void writeLongString(DataOutputStream out, String s) throws java.io.IOException {
        byte[] bytes = s.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    @SuppressWarnings("unchecked")
    private synchronized boolean persist() {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(path + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            Map<String, Object> map = values();
            out.writeInt(map.size());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Keys go through writeUTF, so a key whose encoded form exceeds 65535 bytes throws
                // and fails the whole write.
                out.writeUTF(entry.getKey());
                Object v = entry.getValue();
                if (v instanceof Boolean) {
                    out.writeByte(T_BOOLEAN);
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Integer) {
                    out.writeByte(T_INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(T_LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(T_FLOAT);
                    out.writeFloat((Float) v);
                } else if (v instanceof Double) {
                    out.writeByte(T_DOUBLE);
                    out.writeDouble((Double) v);
                } else if (v instanceof String) {
                    out.writeByte(T_STRING);
                    writeLongString(out, (String) v);
                } else if (v instanceof byte[]) {
                    out.writeByte(T_BYTES);
                    out.writeInt(((byte[]) v).length);
                    out.write((byte[]) v);
                } else {
                    Set<String> set = (Set<String>) v;
                    out.writeByte(T_SET);
                    out.writeInt(set.size());
                    for (String s : set) {
                        writeLongString(out, s);
                    }
                }
            }
            // Flush and close come before the rename so the tmp file holds every byte. out is
            // nulled so the finally block does not close it twice.
            out.flush();
            close(out);
            out = null;
            return tmp.renameTo(file);
        } catch (Exception e) {
            ChannelUsageScanner.count(channel, ChannelUsageScanner.ERROR);
            CIPSCore.reportError("persist", e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shared write path, where a null value removes the key. The map change and persist run under
     * one lock so no other write lands between them. The WRITE count and listener calls follow
     * after the lock, even when persist failed. A null key returns false with no count and no
     * notification.
     */
    private boolean put(String key, Object value) {
        if (key == null) {
            return false;
        }
        boolean ok;
        synchronized (this) {
            if (value == null) {
                values().remove(key);
            } else {
                values().put(key, value);
            }
            ok = persist();
        }
        ChannelUsageScanner.count(channel, ChannelUsageScanner.WRITE);
        for (ChangeListener listener : listeners) {
            listener.onChanged(channel, scope, key);
        }
        return ok;
    }

    /**
     * READ is counted on every call, including one with a null key, which returns null so the
     * getters fall back to their default.
     */
    private synchronized Object get(String key) {
        ChannelUsageScanner.count(channel, ChannelUsageScanner.READ);
        return key == null ? null : values().get(key);
    }

    @Override
    public boolean setBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = get(key);
        // Matching is by exact boxed type: after setInteger("a", 5), getLong("a", 0) returns 0
        // because the stored value is an Integer, not a Long.
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    @Override
    public boolean setInteger(String key, int value) {
        return put(key, value);
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    @Override
    public boolean setLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    @Override
    public boolean setFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    @Override
    public boolean setDouble(String key, double value) {
        return put(key, value);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Double ? (Double) v : defaultValue;
    }

    @Override
    public boolean setString(String key, String value) {
        return put(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @Override
    public boolean setBytes(String key, byte[] value) {
        // Stored as a copy, and getBytes returns a copy, so later changes to either array do not
        // reach the other.
        return put(key, value == null ? null : value.clone());
    }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        Object v = get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : defaultValue;
    }

    @Override
    public boolean setStringSet(String key, Set<String> value) {
        // Copied into a HashSet, so later changes to the caller's set do not reach the store.
        return put(key, value == null ? null : new HashSet<>(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    @Override
    public <T> boolean setObject(String key, T value, ObjectSerializer<T> serializer) {
        if (serializer == null) {
            return false;
        }
        // Objects are stored as the serializer's String, so getString on the same key returns that
        // text. A null serializer returns false without touching the store, and a null value
        // removes the key.
        return put(key, value == null ? null : serializer.serializeAsString(value));
    }

    @Override
    public <T> void setObjectAsync(final String key, final T value, final ObjectSerializer<T> serializer, final ObjectCallback<T> callback) {
        ASYNC.runSerial(new Runnable() {
            @Override
            public void run() {
                String text = null;
                boolean ok;
                try {
                    text = value == null || serializer == null ? null : serializer.serializeAsString(value);
                    ok = setObject(key, value, serializer);
                } catch (Throwable e) {
                    CIPSCore.reportError("setObjectAsync", e);
                    ok = false;
                }
                if (callback != null) {
                    callback.onResult(ok, key, scope, text);
                }
            }
        });
    }

    @Override
    public <T> T getObject(String key, ObjectSerializer<T> serializer, T defaultValue) {
        Object v = get(key);
        if (!(v instanceof String) || serializer == null) {
            return defaultValue;
        }
        T object = serializer.deserializeFromString((String) v);
        return object == null ? defaultValue : object;
    }

    @Override
    public <T> void getObjectAsync(final String key, final ObjectSerializer<T> serializer, final ObjectCallback<T> callback, final T defaultValue) {
        ASYNC.runSerial(new Runnable() {
            @Override
            public void run() {
                Object v = get(key);
                String text = v instanceof String ? (String) v : null;
                T object = defaultValue;
                boolean ok = text != null;
                try {
                    object = getObject(key, serializer, defaultValue);
                } catch (Throwable e) {
                    CIPSCore.reportError("getObjectAsync", e);
                    ok = false;
                }
                if (callback != null) {
                    callback.onObjectResult(ok, key, scope, text, object);
                }
            }
        });
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values());
    }

    @Override
    public synchronized boolean contains(String key) {
        return key != null && values().containsKey(key);
    }

    /**
     * A null or absent key returns true with no count, write or listener call. Otherwise DELETE is
     * counted, and put(key, null) also counts a WRITE, rewrites the file and calls onChanged. The
     * lock is released between the check and the put.
     */
    @Override
    public boolean remove(String key) {
        synchronized (this) {
            if (key == null || !values().containsKey(key)) {
                return true;
            }
        }
        ChannelUsageScanner.count(channel, ChannelUsageScanner.DELETE);
        return put(key, null);
    }

    /**
     * Empties the map, then deletes the file and both resolvePath folders of the channel, all
     * under the lock. The result reflects only the file delete. Listeners receive onRemoved once
     * rather than onChanged for each key.
     */
    @Override
    public boolean clear() {
        boolean ok;
        synchronized (this) {
            values = new HashMap<>();
            File file = new File(path);
            ok = !file.exists() || file.delete();
            PathResolver.deleteRecursively(new File(PathResolver.resolvePath(channel, scope, false)));
            PathResolver.deleteRecursively(new File(PathResolver.resolvePath(channel, scope, true)));
        }
        ChannelUsageScanner.count(channel, ChannelUsageScanner.DELETE);
        for (ChangeListener listener : listeners) {
            listener.onRemoved(channel, scope);
        }
        return ok;
    }

    @Override
    public void registerListener(ChangeListener listener) {
        // A listener registered twice keeps a single entry, so it is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void sync() {
        if (values != null) {
            persist();
        }
    }

    @Override
    public long getUsedSize() {
        return new File(path).length();
    }

    @Override
    public synchronized void trim() {
        if (values().isEmpty()) {
            new File(path).delete();
        } else {
            persist();
        }
    }

    @Override
    public synchronized void clearMemoryCache() {
        values = null;
    }
}
