package com.meituan.msi.core;

import java.io.File;

public interface PathProvider {
    File getRootDir();

    /**
     * @return 返回null表示无法处理该filePath
     */
    String resolvePath(String filePath);

    /**
     * Type 0 marks a temporary file in DefaultPathProvider and gets a tmp_ prefix; every other
     * type keeps the name unchanged.
     */
    String buildFileName(String fileName, int type);

    /**
     * 获取临时目录
     */
    String getTempDir();

    String toMsiUrl(String nativePath);

    /**
     * 获取usr目录
     */
    String getUsrDir();
}
