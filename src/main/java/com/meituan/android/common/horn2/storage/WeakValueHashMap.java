/*
 * Maps keys to values held only through weak references, so a key stops returning its value once
 * that value is garbage collected. Collected references arrive on the reference queue, and get and
 * checkClean drain it and remove their entries. The map is guarded by the instance monitor, while
 * the queue is polled outside it.
 */
package com.meituan.android.common.horn2.storage;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class WeakValueHashMap<K,V> {

    @GuardedBy("this")
    private final HashMap<K,WeakReference<V>> map = new HashMap<>();

    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    /**
     * Carries its key so that a dequeued reference can find its own map entry.
     */
    private class WeakReferenceWithKey extends WeakReference<V>{

        private final K key;
        public WeakReferenceWithKey(K key, V referent, ReferenceQueue<? super V> q) {
            super(referent, q);
            this.key = key;
        }
    }

    public void put(@NonNull K key, @NonNull V value){
        WeakReferenceWithKey weakReference = new WeakReferenceWithKey(key,value,queue);
        synchronized (this) {
            map.put(key, weakReference);
        }
    }

    public void checkClean(){
        for (WeakReferenceWithKey r : getAllItem(queue)) {
            synchronized (this) {
                WeakReference wr = map.get(r.key);
                // The entry is removed only if it still holds this same reference; a later put for
                // the key has replaced it and must stay.
                if (wr == r) {
                    map.remove(r.key);
                }
            }
        }
    }

    @Nullable
    public V get(K key){
        checkClean();
        synchronized (this) {
            WeakReference<V> reference = map.get(key);
            // Null means there is no entry, or the value was collected and its entry has not been
            // purged yet.
            return reference == null ? null : reference.get();
        }
    }

    // 取出队列中所有已被回收的引用
    @SuppressWarnings("unchecked")
    private Collection<WeakReferenceWithKey> getAllItem(ReferenceQueue queue){
        Collection<WeakReferenceWithKey> items = new ArrayList();
        WeakReferenceWithKey wr;
        while ((wr = (WeakReferenceWithKey) queue.poll()) != null) {
            items.add(wr);
        }
        return items;
    }

}
