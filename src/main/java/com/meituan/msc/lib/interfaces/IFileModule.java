package com.meituan.msc.lib.interfaces;

/**
 * The mini-program's file system as pages address it: its own URL scheme (e.g. mscfile://) mapped
 * to local paths.
 */
public interface IFileModule {

    /**
     * The scheme (without "://") page files are addressed with.
     */
    String getFileProtocol();

    boolean supportsScheme(String scheme);

    /**
     * The local path a page file URL stands for, or null when it stands for none.
     */
    String toLocalPath(String url);
}
