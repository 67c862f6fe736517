/*
 * Keeps downloaded packages in step with a remote list. loadLocalFiles drops saved entries that
 * fail isAvailable, fetchRemoteList fetches and normalises remote entries, and downloadMissing
 * reconciles both sets, downloads what is not yet usable and adds validated entries to the local
 * set. isAvailable checks the temp file, its md5 and signature, and extracts libraries when
 * needed.
 */
package com.meituan.android.loader.impl;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class DynFileManager {

    private static DynFileManager instance;

    /**
     * The root directory is set only if DynSyncController.context is already assigned; since the
     * instance is built once, the first getInstance call must come after that assignment.
     */
    private DynFileManager() {
        // 初始化文件地址
        if (DynSyncController.context != null) {
            DynFileUtils.setRootDir(DynSyncController.context.getFilesDir() + File.separator);
        }
    }

    public static synchronized DynFileManager getInstance() {
        if (instance == null) {
            synchronized (DynFileManager.class) {
                if (instance == null) {
                    instance = new DynFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 对文件进行可用性校验
     *
     * @param dynFile 待校验的文件
     * @return true，表示文件已经准备好
     */
    private boolean isAvailable(DynFile dynFile) {
        if (dynFile != null && dynFile.tempPath != null && dynFile.md5 != null) {
            File file = new File(dynFile.tempPath);
            // 检查文件是否存在
            if (!file.exists()) {
                return false;
            }
            // md5 检查，不合法删除
            if (!PatchLoaderUtils.checkFileMd5(dynFile.md5, file)) {
                // A bad md5 or signature deletes the temp file and empties tempPath, so
                // downloadMissing later rebuilds the path as cacheDir plus md5 plus _temp.apk and
                // writes a fresh copy.
                dynFile.clearTempPath();
                return false;
            }
            // 检查签名，不一致删除
            if (!PatchLoaderUtils.verifyPatchSignature(DynSyncController.context, dynFile.tempPath)) {
                dynFile.clearTempPath();
                return false;
            }
            // 检查本地路径是否存在，不存在的话，进行解压
            if (dynFile.localPath == null || !new File(dynFile.localPath).exists()) {
                // Extraction failures are reported and swallowed; the check below then decides the
                // result from whether localPath exists.
                try {
                    dynFile.localPath = PatchLoaderUtils.extractLibsFromApk(dynFile.tempPath, DynFileUtils.cacheDir);
                } catch (Throwable throwable) {
                    DynReporter.getInstance().submit(throwable, "checkAvailable,unzipApkFile");
                }
            }
            // localPath 不存在就算了，毕竟 lib 可能没有
            if (dynFile.localPath != null && new File(dynFile.localPath).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新已有文件状态
     *
     * @param localDynFile  本地文件
     * @param remoteDynFile 远程更新到文件
     */
    private void reconcile(Set<DynFile> localDynFile, Set<DynFile> remoteDynFile) {
        // Matching is by equal md5, or by equal originMd5 when both have one. Local md5 A with
        // originMd5 O matches remote md5 B with originMd5 O: the remote entry becomes md5 A with
        // the local paths, so the files already present are kept instead of downloading B.
        Iterator<DynFile> localIterator = localDynFile.iterator();
        while (localIterator.hasNext()) {
            DynFile f = localIterator.next();
            boolean foundFile = false;
            // There is no break, so every matching remote entry receives the local entry's fields.
            for (DynFile file : remoteDynFile) {
                if (!file.md5.equals(f.md5) &&
                        (file.originMd5 == null || f.originMd5 == null || !file.originMd5.equals(f.originMd5))) {
                    continue;
                }
                // 找到对应文件
                foundFile = true;
                file.localPath = f.localPath;
                file.tempPath = f.tempPath;
                file.md5 = f.md5;
                file.url = f.url;
                file.name = f.name;
            }
            // 没在远程查询到文件，删除本地数据
            if (!foundFile) {
                // A local entry with no remote match has its extracted and temp files deleted and
                // is removed from the local set.
                DynFileUtils.delete(f.localPath);
                DynFileUtils.delete(f.tempPath);
                localIterator.remove();
            }
        }
    }

    /**
     * 从远程拉取最新的列表
     *
     * @param networkUrl Patch 列表所在 url
     * @param appHash    背景 apk 的 md5
     * @return 可用列表
     */
    Set<DynFile> fetchRemoteList(String networkUrl, String appHash) {
        String fetchedString = null;
        try {
            // On a fetch failure the error is reported and fetchedString stays null, which is
            // passed on to parseList as is.
            fetchedString = PatchDownloader.fetchBody(networkUrl);
        } catch (Throwable throwable) {
            DynReporter.getInstance().submit(throwable, "fetchNetworkList failed");
        }
        Set<DynFile> dynFiles = DynFileUtils.parseList(fetchedString);
        // 将列表中数据标准化
        if (dynFiles != null) {
            Iterator<DynFile> iterator = dynFiles.iterator();
            while (iterator.hasNext()) {
                boolean isValid = false;
                Object object = iterator.next();
                if (object instanceof DynFile) {
                    DynFile dynFile = (DynFile) object;
                    if (dynFile.md5 != null && dynFile.url != null) {
                        isValid = true;
                        dynFile.appHash = appHash;
                        // The temp path is derived from the md5: md5 abc gives cacheDir followed
                        // by abc_temp.apk.
                        dynFile.tempPath = DynFileUtils.cacheDir + dynFile.md5 + "_temp.apk";
                    }
                }
                if (!isValid) {
                    iterator.remove();
                }
            }
        }
        // May be null when parseList returns null; DynSyncTask then skips downloading for that
        // attempt.
        return dynFiles;
    }

    /**
     * 下载本地没有的文件
     *
     * @param target 已有的文件，防止重复
     * @param source 待下载的文件
     * @return 下载失败的文件
     */
    synchronized Set<DynFile> downloadMissing(Set<DynFile> target, Set<DynFile> source) {
        // 下载对比 url 预处理
        reconcile(target, source);
        // 删除存在的文件
        Set<DynFile> missing = new HashSet<>();
        for (DynFile remoteFile : source) {
            if (!isAvailable(remoteFile)) {
                missing.add(remoteFile);
            } else {
                target.add(remoteFile);
            }
        }
        // 如果待下载列表为空，直接返回
        if (missing.size() == 0) {
            // Null here and null at the end both mean no failures, which is how DynSyncTask reads
            // the result.
            return null;
        }
        Set<DynFile> failedFiles = null;
        // 依次下载待处理队列
        for (DynFile f : missing) {
            // Entries without url or md5 are skipped and not counted as failed.
            if (TextUtils.isEmpty(f.url) || TextUtils.isEmpty(f.md5)) {
                continue;
            }
            if (TextUtils.isEmpty(f.tempPath)) {
                // 如果创建则创建临时文件
                f.tempPath = DynFileUtils.cacheDir + f.md5 + "_temp.apk";
            }
            boolean isSuccess = false;
            File file = new File(f.tempPath);
            // Downloads into the temp path; isAvailable then verifies md5 and signature and
            // extracts libraries.
            isSuccess = DynFileUtils.download(f.url, file);
            // Reported codes: 11 after any successful download, then 13 if it validates or 14 if
            // not; 12 when the download itself fails. Files in the 14 and 12 cases go into the
            // returned set.
            if (isSuccess) {
                DynReporter.getInstance().submit(f, 11);
                if (isAvailable(f)) {
                    target.add(f);
                    DynReporter.getInstance().submit(f, 13);
                } else {
                    if (failedFiles == null) {
                        failedFiles = new HashSet<>();
                    }
                    failedFiles.add(f);
                    DynReporter.getInstance().submit(f, 14);
                }
            } else {
                if (failedFiles == null) {
                    failedFiles = new HashSet<>();
                }
                failedFiles.add(f);
                DynReporter.getInstance().submit(f, 12);
            }
        }
        return failedFiles;
    }

    /**
     * 加载本地的有效文件
     *
     * @return 本地有效文件列表
     */
    Set<DynFile> loadLocalFiles() {
        // 1.加载列表
        Set<DynFile> dynFiles = DynFileUtils.readSavedFiles();
        // 2.验证本地文件有效性
        if (dynFiles != null) {
            dynFiles = Collections.synchronizedSet(dynFiles);
            Iterator<DynFile> iterator = dynFiles.iterator();
            while (iterator.hasNext()) {
                boolean remove = true;
                Object object = iterator.next();
                if (object instanceof DynFile) {
                    DynFile dynFile = (DynFile) object;
                    if (isAvailable(dynFile)) {
                        remove = false;
                    } else {
                        // 不可用，删除临时文件
                        DynFileUtils.delete(dynFile.tempPath);
                        DynFileUtils.delete(dynFile.localPath);
                    }
                }
                if (remove) {
                    iterator.remove();
                }
            }
        }
        return dynFiles;
    }
}
