package com.meituan.dio.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the package file API of the package format library: a file of a mini-program
 * package, addressed by its path. A package here is the directory it was unpacked to; a DioFile
 * made from a package's path is the root its children's relative paths are counted from.
 */
public class DioFile {

    private final File file;
    private final File root;

    public DioFile(String path) {
        this(new File(path));
    }

    public DioFile(File file) {
        this.file = file;
        this.root = file;
    }

    public DioFile(String parent, String child) {
        this(new DioFile(parent), child);
    }

    public DioFile(DioFile parent, String child) {
        this.file = new File(parent.file, child);
        this.root = parent.root;
    }

    private DioFile(File file, File root) {
        this.file = file;
        this.root = root;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * The whole content of the file.
     */
    public byte[] readBytes() throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /**
     * The file on disk.
     */
    public File getLocalFile() {
        return file;
    }

    /**
     * The same file with "..", "." and links in its path resolved.
     */
    public DioFile getResolvedFile() {
        File resolved;
        try {
            resolved = file.getCanonicalFile();
        } catch (IOException e) {
            resolved = file.getAbsoluteFile();
        }
        return new DioFile(resolved, root);
    }

    /**
     * The path inside the package, "/"-separated (for example "pages/index/index.js"); "" for the
     * package itself.
     */
    public String getRelativePath() {
        String rootPath = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        if (path.equals(rootPath)) {
            return "";
        }
        if (path.startsWith(rootPath + File.separator)) {
            return path.substring(rootPath.length() + 1).replace(File.separatorChar, '/');
        }
        return file.getName();
    }

    /**
     * The files and directories right inside this one; empty for a file.
     */
    public List<DioFile> listFiles() {
        File[] children = file.listFiles();
        if (children == null) {
            return Collections.emptyList();
        }
        List<DioFile> result = new ArrayList<>();
        for (File child : children) {
            result.add(new DioFile(child, root));
        }
        return result;
    }

    /**
     * Every file (not directory) of the package, at any depth.
     */
    public static List<DioFile> listAllFiles(DioFile dir) throws IOException {
        if (!dir.exists()) {
            throw new IOException("no such package: " + dir.getPath());
        }
        List<DioFile> result = new ArrayList<>();
        collect(dir, result);
        return result;
    }

    private static void collect(DioFile dir, List<DioFile> out) {
        for (DioFile child : dir.listFiles()) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
