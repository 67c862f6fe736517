package com.meituan.android.cipstorage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the operators that were taken out of their center (clear paths) so their memory can be
 * released later by {@link #releaseRecyclableFd()}.
 */
final class OperatorRecycler {

    private static final OperatorRecycler INSTANCE = new OperatorRecycler();

    private final List<WeakReference<StorageOperator>> recyclable = new ArrayList<>();

    static OperatorRecycler getInstance() {
        return INSTANCE;
    }

    synchronized void register(StorageOperator operator, int mode, boolean removeAfterOperate) {
        if (!removeAfterOperate || operator == null) {
            return;
        }
        for (WeakReference<StorageOperator> ref : recyclable) {
            if (ref.get() == operator) {
                return;
            }
        }
        recyclable.add(new WeakReference<>(operator));
    }

    /**
     * Drops the memory of every recyclable operator still alive and returns how many there were.
     */
    synchronized int releaseRecyclableFd() {
        int released = 0;
        for (WeakReference<StorageOperator> ref : recyclable) {
            StorageOperator operator = ref.get();
            if (operator != null) {
                operator.clearMemoryCache();
                released++;
            }
        }
        recyclable.clear();
        return released;
    }
}
