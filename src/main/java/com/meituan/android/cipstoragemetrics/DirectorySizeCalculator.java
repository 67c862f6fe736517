/*
 * Walks a directory tree and builds a FileInfo tree in megabytes, folding files and subdirectories
 * below a threshold into per-directory "others" nodes so that only large entries stay listed.
 * calculate creates a holder node, and preVisitDirectory adds a child for every directory, the
 * start directory included, so the real tree is the holder's first child. The visitor's cursor
 * field tracks the open directory: visitFile adds each file's bytes up the parent chain, and
 * postVisitDirectory steps back to the parent and prunes the finished directory when it is small.
 */
package com.meituan.android.cipstoragemetrics;

import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class DirectorySizeCalculator {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static FileInfo calculate(Path directory, double smallFileSizeThresholdMb) {
        // A null path, or one without a file name such as a filesystem root, yields an empty
        // zero-size node.
        if (directory == null || directory.getFileName() == null) {
            return new FileInfo("", 0, 0);
        }
        FileInfo dir = new FileInfo(directory.getFileName().toString(), 0, 0);

        walkDirectory(directory, dir, smallFileSizeThresholdMb);

        return dir;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void walkDirectory(Path directory, FileInfo rootNode, double smallFileSizeThresholdMb) {
        try {
            Files.walkFileTree(directory, new FileVisitor<Path>() {
                // Starts at the holder, so the start directory becomes the holder's child.
                private FileInfo current = rootNode;

                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    if (dir == null || dir.getFileName() == null) {
                        return FileVisitResult.CONTINUE;
                    }
                    FileInfo sub = new FileInfo(dir.getFileName().toString(), 0, 0);
                    current.addFile(sub);
                    current = sub;
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if (file == null || file.getFileName() == null) {
                        return FileVisitResult.CONTINUE;
                    }
                    long fileSize = attrs.size();
                    // Bytes rounded to megabytes with two decimals, used for the threshold test
                    // only.
                    double size = roundToMb(fileSize);

                    // Small files get no node of their own; their bytes go to the directory's
                    // small-file tally.
                    if (size < smallFileSizeThresholdMb) {
                        accumulateSmallFile(current, fileSize, smallFileSizeThresholdMb);
                    } else {
                        FileInfo fileInfo = new FileInfo(file.getFileName().toString(), size, fileSize);
                        current.addFile(fileInfo);
                    }
                    // Done for every file, small or large, and propagated to all ancestors, so
                    // directory totals include everything read.
                    current.addOriginSize(fileSize);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                    // Unreadable entries are printed and skipped, and the walk continues without
                    // them.
                    System.err.println(exc);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    FileInfo deleteNode = null;
                    // The finished directory's bytes already sit in its ancestors. If its rounded
                    // size is under the threshold, only its node moves into the parent's
                    // small-file tally.
                    if (current.getSize() < smallFileSizeThresholdMb) {
                        deleteNode = current;
                    }
                    // The cursor returns to the parent first, because the pruned bytes are tallied
                    // there.
                    current = current.getParent();
                    if (deleteNode != null) {
                        accumulateSmallFile(current, deleteNode.getOriginSize(), smallFileSizeThresholdMb);
                        current.getFiles().remove(deleteNode);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing "others" child takes the bytes without propagation, since the ancestors already
     * hold them. Otherwise, once the running small-file total reaches the threshold, an "others"
     * node holding the full total is created: with a 20 MB threshold, small files of 12 MB then 9
     * MB first give no node, then a 21 MB one.
     */
    private static void accumulateSmallFile(FileInfo parent, long size, double smallFileSizeThresholdMb) {
        boolean add = false;
        if (parent.getFiles() != null) {
            for (FileInfo child : parent.getFiles()) {
                if (child.getName().equals("others")) {
                    child.addOriginSizeForCurrentFolder(size);
                    add = true;
                    break;
                }
            }
        }
        parent.addSmallFileSize(size);
        if (!add && roundToMb(parent.getSmallFileSize()) >= smallFileSizeThresholdMb) {
            parent.addFile(new FileInfo("others", roundToMb(parent.getSmallFileSize()), parent.getSmallFileSize()));
        }
    }

    private static double roundToMb(double size) {
        // 1572864 bytes gives 150 hundredths of a megabyte, so 1.5.
        return Math.round(size * 100 / 1048576.0) / 100.0;
    }

    /**
     * Tree node. Gson writes name, size and files, and skips the transient byte counts and the
     * parent link.
     */
    @Keep
    public static class FileInfo {
        private final String name;
        private double size; // MB, 处理过精度
        private transient long originSize; // 不展示给用户，上报粒度以 MB 为准
        private transient long smallFileSize;
        private List<FileInfo> files;
        private transient FileInfo parent;

        public FileInfo(String name, double size, long originSize) {
            this.name = name;
            this.size = size;
            this.originSize = originSize;
        }

        public void addFile(FileInfo file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(file);
            file.setParent(this);
        }

        public void addOriginSize(long size) {
            // Adds the bytes here and in every ancestor, recomputing each rounded size on the way
            // up.
            originSize += size;
            this.size = roundToMb(originSize);
            if (parent != null) {
                parent.addOriginSize(size);
            }
        }

        // 不向上/下迭代
        public void addOriginSizeForCurrentFolder(long size) {
            originSize += size;
            this.size = roundToMb(originSize);
        }

        public void addSmallFileSize(long size) {
            smallFileSize += size;
        }

        public String getName() {
            return name;
        }

        public double getSize() {
            return size;
        }

        public long getOriginSize() {
            return originSize;
        }

        public long getSmallFileSize() {
            return smallFileSize;
        }

        public List<FileInfo> getFiles() {
            return files;
        }

        public FileInfo getParent() {
            return parent;
        }

        public void setParent(FileInfo parent) {
            this.parent = parent;
        }
    }
}
