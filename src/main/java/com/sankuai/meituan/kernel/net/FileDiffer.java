/*
 * Contract for comparing an old and a new file to an int result, with a check of whether comparing
 * is available.
 */
package com.sankuai.meituan.kernel.net;

import java.io.File;

public interface FileDiffer {
    int diffFiles(File oldFile, File newFile);

    boolean isAvailable();
}
