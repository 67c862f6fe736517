package com.sankuai.meituan.location.collector.lock;

import java.io.File;

/**
 * Filter for candidate files; acceptance rules belong entirely to each implementation.
 */
public interface FileChecker {

    /**
     * 检查文件是否符合要求
     *
     * @param f 文件
     * @return true 符合要求, false 不符合要求
     */
    boolean accept(File f);
}
