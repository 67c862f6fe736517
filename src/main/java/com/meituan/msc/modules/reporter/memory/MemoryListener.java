/*
 * Receives memory samples; PageMemoryReporter folds each value into its peak and valley.
 */
package com.meituan.msc.modules.reporter.memory;

public interface MemoryListener {
    void onMemory(int trimLevel);
}
