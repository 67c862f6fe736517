/*
 * Contract for locking a file: acquire returns a LockResult holding whether the lock was obtained
 * plus an integer count.
 */
package com.sankuai.meituan.location.collector.lock;

import java.io.File;

public interface FileLocker {

    class LockResult {
        public LockResult(boolean acquired, int count) {
            this.acquired = acquired;
            this.count = count;
        }

        public boolean acquired;
        public int count;
    }

    /**
     * 对文件加锁
     *
     * @param f 准备加锁的文件
     * @return 加锁结果
     */
    public LockResult acquire(File f);


}
