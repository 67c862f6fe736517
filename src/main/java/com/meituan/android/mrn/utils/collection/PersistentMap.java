/*
 * Keeps a HashMap in memory and mirrors it into one storage string under name, as a JSON object
 * whose keys and values the two serializers turn into strings. The constructor copies the initial
 * map, then load lays the saved entries over it, and each put, remove and clear rewrites the whole
 * object through save. Access goes through synchronized methods, and entrySet hands out a copy
 * whose setValue and iterator remove write back to the map.
 */
package com.meituan.android.mrn.utils.collection;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.utils.ExceptionUtils;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map saved in the storage under one name: it starts with the saved entries over the given
 * ones, and every change is written back.
 */
public class PersistentMap<K, V> extends AbstractMap<K, V> {
    /**
     * The live entries; after load, storage is only written from this map and never read back.
     */
    private final Map<K, V> map = new HashMap<>();
    private final CIPStorageCenter storage;
    private final String name;
    private final Serializer<K> keySerializer;
    private final Serializer<V> valueSerializer;

    public PersistentMap(Map<K, V> initial, Context context, CIPStorageCenter storage, String name,
                         Serializer<K> keySerializer, Serializer<V> valueSerializer) {
        this.storage = storage;
        this.name = name;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        if (initial != null) {
            map.putAll(initial);
        }
        // Runs after putAll, so a saved value wins over an initial one for the same key: initial
        // {a:1} with saved {a:2} gives 2.
        load();
    }

    private void load() {
        // With no storage or nothing saved, only the initial entries remain.
        String saved = storage == null ? null : storage.getString(name, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(saved);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                V value = valueSerializer.deserialize(object.getString(key));
                // Entries whose value deserializes to null are dropped, and a parse error stops
                // the loop but keeps the entries read before it.
                if (value != null) {
                    map.put(keySerializer.deserialize(key), value);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException("[PersistentMap@load] " + name, e);
        }
    }

    private void save() {
        if (storage == null) {
            return;
        }
        // The whole map is serialized each time; if any entry fails nothing is written, so storage
        // keeps its last written string.
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                object.put(keySerializer.serialize(entry.getKey()), valueSerializer.serialize(entry.getValue()));
            }
        } catch (Exception e) {
            ExceptionUtils.logException("[PersistentMap@save] " + name, e);
            return;
        }
        storage.setString(name, object.toString());
    }

    @Override
    public synchronized V put(K key, V value) {
        V old = map.put(key, value);
        // Saves even when the new value equals the old one.
        save();
        return old;
    }

    @Override
    public synchronized V remove(Object key) {
        V old = map.remove(key);
        save();
        return old;
    }

    @Override
    public synchronized void clear() {
        map.clear();
        save();
    }

    @Override
    public synchronized V get(Object key) {
        return map.get(key);
    }

    /**
     * The copy is taken under the lock, so later map changes don't show in it; AbstractMap's own
     * size, containsKey and similar methods go through here, so each of them builds a copy.
     */
    @Override
    public synchronized Set<Entry<K, V>> entrySet() {
        final List<Entry<K, V>> snapshot = new ArrayList<>();
        for (Entry<K, V> entry : map.entrySet()) {
            snapshot.add(new SimpleEntry<K, V>(entry) {
                @Override
                public V setValue(V value) {
                    // Writes through to the map and storage before the copy itself is updated.
                    PersistentMap.this.put(getKey(), value);
                    return super.setValue(value);
                }
            });
        }
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public Iterator<Entry<K, V>> iterator() {
                final Iterator<Entry<K, V>> it = snapshot.iterator();
                return new Iterator<Entry<K, V>>() {
                    private Entry<K, V> current;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Entry<K, V> next() {
                        current = it.next();
                        return current;
                    }

                    @Override
                    public void remove() {
                        // Drops the entry from the copy first, then from the map, which saves.
                        it.remove();
                        PersistentMap.this.remove(current.getKey());
                    }
                };
            }

            @Override
            public int size() {
                return snapshot.size();
            }
        };
    }
}
