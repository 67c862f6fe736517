package com.meituan.msc.uimanager;

/**
 * Told when the UI manager lays out a batch and hands it to the UI thread.
 */
public interface UIManagerListener {

    default void willDispatchViewUpdates() {
    }

    default void didDispatchViewUpdates(int batchId) {
    }

    default void onBatchComplete() {
    }

    default void onLayoutUpdate(int tag) {
    }
}
