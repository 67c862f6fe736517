package com.meituan.msi.core;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.MsiContext;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

public class DefaultPathProvider implements PathProvider {
    @Override
    public String resolvePath(String path) {
        // Null or empty input maps to null, the interface's answer for a path it cannot handle.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (URLUtil.isNetworkUrl(path)) {
            return path;
        }

        // Only the five characters of file: are removed, so file:/data/a.png gives /data/a.png.
        if (path.startsWith("file:")) {
            return path.substring("file:".length());
        }

        if (path.startsWith("msifile://")) {
            String childPath = path.substring("msifile://".length());
            if (TextUtils.isEmpty(childPath)) {
                return null;
            }
            String bizPath;
            String fileName;
            int index = childPath.indexOf('/');
            if (index < 0) {
                bizPath = childPath;
            } else {
                bizPath = childPath.substring(0, index);
            }
            if (index < 0) {
                fileName = "";
            } else {
                fileName = childPath.substring(index + 1);
            }

            if (bizPath.equals("store")) {
                // 存储在store目录的文件
                return resolveInDir(getStoreDir(), fileName);
            } else if (bizPath.equals("usr")) {
                return resolveInDir(getUsrDir(), fileName);
            } else if (bizPath.equals("temp")) {
                return resolveInDir(getTempDir(), fileName);
            } else if (childPath.startsWith("store_")) {
                // 存储在store目录的文件
                return resolveInDir(getStoreDir(), childPath);
            } else if (childPath.startsWith("tmp_")) {
                // 存储在tmp目录的文件
                return resolveInDir(getTempDir(), childPath);
            } else {
                return resolveInDir(getTempDir(), childPath);
            }
        }

        // Outside the schemes above, only absolute local paths pass through; relative ones give
        // null.
        File file = new File(path);
        if (file.isAbsolute()) {
            return path;
        }
        return null;
    }

    @Override
    public File getRootDir() {
        File rootDir = new File(FileUtil.getRootPath(MsiContext.getContext()));
        // Creates the directory and any missing parents when it is absent.
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    @Override
    public String getTempDir() {
        File tempDir = FileUtil.getTempDir(MsiContext.getContext());
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            tempDir.mkdirs();
        }
        // The trailing separator lets resolveInDir append a file name directly.
        return tempDir.getAbsolutePath() + File.separator;
    }

    @Override
    public String getUsrDir() {
        File usrDir = new File(FileUtil.getRootPath(MsiContext.getContext()) + File.separator + "usr");
        if (!usrDir.exists() || !usrDir.isDirectory()) {
            usrDir.mkdirs();
        }

        return usrDir.getAbsolutePath() + File.separator;
    }

    /**
     * Accepts the joined path only if its canonical form equals the canonical base or lies under
     * it; e.g. base /r/usr/ with child ../store/x canonicalizes to /r/store/x and gives null, and
     * adding the separator before startsWith keeps /r/usr2 from matching /r/usr. The joined,
     * non-canonical string is what is returned, and an IOException gives null.
     */
    private static String resolveInDir(String baseDir, String child) {
        String resolved = baseDir + child;
        try {
            String canonicalBase = new File(baseDir).getCanonicalPath();
            String canonicalPath = new File(resolved).getCanonicalPath();
            if (canonicalPath.equals(canonicalBase)
                    || canonicalPath.startsWith(canonicalBase.endsWith(File.separator)
                    ? canonicalBase : canonicalBase + File.separator)) {
                return resolved;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private String getStoreDir() {
        // Goes through getRootDir so the root is created first; the File's string form is its
        // path.
        File storeDir = new File(getRootDir() + File.separator + "store");
        if (!storeDir.exists() || !storeDir.isDirectory()) {
            storeDir.mkdirs();
        }
        return storeDir.getAbsolutePath() + File.separator;
    }

    @Override
    public String toMsiUrl(String nativePath) {
        // Prepends the scheme and nothing else, so a bare tmp_ name round-trips through
        // resolvePath into the temp directory.
        return "msifile://" + nativePath;
    }

    @Override
    public String buildFileName(String fileName, int type) {
        // Type 0 adds the tmp_ prefix that resolvePath routes to the temp directory; every other
        // type leaves the name as given.
        switch (type) {
            // 0 表示临时文件
            case 0:
                return "tmp_" + fileName;
            default:
                return fileName;
        }
    }
}
