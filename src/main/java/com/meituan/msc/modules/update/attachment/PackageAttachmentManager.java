package com.meituan.msc.modules.update.attachment;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.preload.task.PreloadTaskManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.storage.StorageManageUtil;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files kept beside the downloaded packages (the code caches of their scripts): one
 * directory per package version under {@link #getRootDir()}, holding {@link #INFO_FILE} with the
 * package it belongs to. The entries on disk are loaded in the background ({@link #refresh()});
 * a directory whose package is gone from the device is abandoned and removed, and the storage
 * cleaner trims the oldest directories when they take more than the allowed size.
 */
public class PackageAttachmentManager {

    private static final String TAG = "PackageAttachmentManager";
    private static final String ROOT_DIR = "msc_attachments";
    static final String INFO_FILE = "attachment.json";

    private static final PackageAttachmentManager INSTANCE = new PackageAttachmentManager();

    /**
     * The attachments handed out, by the local path of their package.
     */
    private final Map<String, PackageAttachment> attachments = new ConcurrentHashMap<>();
    /**
     * The entries loaded from disk, by directory name.
     */
    private final Map<String, AttachmentEntry> entries = new ConcurrentHashMap<>();

    public static PackageAttachmentManager getInstance() {
        return INSTANCE;
    }

    File getRootDir() {
        return new File(MSCEnvHelper.getContext().getFilesDir(), ROOT_DIR);
    }

    /**
     * The attachment of a downloaded package, its directory made when absent; null for a package
     * not on the device.
     */
    @Nullable
    public PackageAttachment getAttachment(PackageInfoWrapper packageInfo) {
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getLocalPath())) {
            return null;
        }
        PackageAttachment attachment = attachments.get(packageInfo.getLocalPath());
        if (attachment == null) {
            attachment = new PackageAttachment(this, packageInfo);
            attachments.put(packageInfo.getLocalPath(), attachment);
        }
        attachment.prepare();
        return attachment;
    }

    /**
     * A new attachment directory of a package whose scripts get code caches.
     */
    void prepareWithCodeCache(PackageInfoWrapper packageInfo, File dir) {
        writeInfo(packageInfo, dir, true);
    }

    void prepareWithoutCodeCache(PackageInfoWrapper packageInfo, File dir) {
        writeInfo(packageInfo, dir, false);
    }

    private void writeInfo(PackageInfoWrapper packageInfo, File dir, boolean codeCache) {
        JSONObject info = new JSONObject();
        try {
            info.put("appId", packageInfo.getAppId());
            info.put("packageName", packageInfo.getPackageName());
            info.put("version", packageInfo.getVersion());
            info.put("localPath", packageInfo.getLocalPath());
            info.put("codeCache", codeCache);
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "attachment info");
        }
        if (!FileUtils.writeStringToFile(info.toString(), new File(dir, INFO_FILE).getPath())) {
            MSCLogger.w(TAG, "attachment info not written", dir);
        }
        entries.put(dir.getName(), new AttachmentEntry(dir.getName(), packageInfo.getLocalPath()));
    }

    /**
     * Loads the entries on disk in the background, then removes the abandoned ones.
     */
    public void refresh() {
        File[] dirs = getRootDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    PreloadTaskManager.getInstance().submit(new LoadAttachmentTask(this, new AttachmentEntry(dir.getName(), null)));
                }
            }
        }
        PreloadTaskManager.getInstance().submit(new CleanAbandonedAttachmentTask(this));
    }

    /**
     * Reads the package an entry belongs to from its directory; an entry that names none is
     * loaded as abandoned.
     */
    void loadAttachment(AttachmentEntry entry) {
        File info = new File(new File(getRootDir(), entry.name), INFO_FILE);
        if (!info.isFile()) {
            MSCLogger.w(TAG, "attachment without info", entry.name);
            entries.put(entry.name, new AttachmentEntry(entry.name, null));
            return;
        }
        try {
            String localPath = new JSONObject(new String(java.nio.file.Files.readAllBytes(info.toPath()), "UTF-8"))
                    .optString("localPath", null);
            entries.put(entry.name, new AttachmentEntry(entry.name, localPath));
        } catch (IOException | JSONException e) {
            MSCLogger.e(TAG, e, "attachment info unreadable", entry.name);
            entries.put(entry.name, new AttachmentEntry(entry.name, null));
        }
    }

    /**
     * The entries loaded, by directory name.
     */
    public Map<String, AttachmentEntry> getEntries() {
        return entries;
    }

    /**
     * Removes the directories of the loaded entries whose package is no longer on the device, or
     * that name none.
     */
    void cleanAbandonedAttachments() throws IOException {
        IOException failure = null;
        for (AttachmentEntry entry : entries.values()) {
            if (entry.packagePath != null && new File(entry.packagePath).exists()) {
                continue;
            }
            File dir = new File(getRootDir(), entry.name);
            MSCLogger.i(TAG, "abandoned attachment", dir);
            if (FileUtils.deleteFile(dir)) {
                entries.remove(entry.name);
            } else if (failure == null) {
                failure = new IOException("attachment not removed: " + dir);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Trims the oldest attachment directories beyond the size allowed to the container's caches;
     * what was removed is handed out again on its next use.
     */
    public CIPSStrategy.CleanResult getCleanStrategy() {
        CIPSStrategy.CleanResult result = LRUCleaner.cleanPath(getRootDir().getPath(), StorageManageUtil.getConfigMaxSize(), true);
        File root = getRootDir();
        for (String name : entries.keySet()) {
            if (!new File(root, name).exists()) {
                entries.remove(name);
            }
        }
        return result;
    }

    /**
     * One attachment directory: its name under the root and the local path of its package, null
     * while not loaded.
     */
    public static class AttachmentEntry {
        final String name;
        final String packagePath;

        AttachmentEntry(String name, String packagePath) {
            this.name = name;
            this.packagePath = packagePath;
        }

        public String getPackagePath() {
            return packagePath;
        }
    }
}
