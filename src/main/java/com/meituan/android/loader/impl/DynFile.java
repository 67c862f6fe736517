/*
 * Describes one downloadable package and where its temporary and extracted copies live. Equality
 * and hashing use md5 alone, so hash sets keep one entry per md5, and md5 must be non-null before
 * an entry is compared or added. clearTempPath deletes the temp file and leaves an empty path.
 */
package com.meituan.android.loader.impl;

import android.support.annotation.Keep;

/**
 * 文件信息
 */
@Keep
class DynFile implements Cloneable {
    /**
     * MD5值
     */
    String md5;
    /**
     * 原始MD5值
     */
    String originMd5;
    /**
     * 下载地址
     */
    String url;
    /**
     * 文件名
     */
    String name;
    /**
     * Apk 的 hash
     */
    String appHash;
    /**
     * 临时文件地址
     */
    String tempPath;
    /**
     * 最终解压的文件地址
     */
    String localPath;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DynFile dynFile = (DynFile) o;
        return md5.equals(dynFile.md5);
    }

    @Override
    public int hashCode() {
        return md5.hashCode();
    }

    /**
     * 清理 temp 文件，一般在校验失败的时候使用
     */
    void clearTempPath() {
        DynFileUtils.delete(tempPath);
        tempPath = "";
    }
}
