/*
 * Exposes observer collections: pending and active listener lists, both declared non-null, and a
 * map of observers keyed by name, which has no non-null annotation.
 */
package com.sankuai.titans.protocol.core;

import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;

import java.util.List;
import java.util.Map;

public interface LifecycleRegistry {
    @NonNull
    List<LifecycleObserver> getPendingListeners();

    @NonNull
    List<LifecycleObserver> getListeners();

    Map<String, LifecycleObserver> getNamedListeners();
}
