/*
 * Locates a per-package attachment directory under the manager's root and fills it lazily. The
 * directory is named by package version, or by the package name's hash when the version is empty.
 * prepare creates the directory only when it is absent and has the manager fill it with or without
 * code cache, following the global code cache setting.
 */
package com.meituan.msc.modules.update.attachment;

import android.text.TextUtils;

import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;

public class PackageAttachment {
    private PackageAttachmentManager manager;
    private PackageInfoWrapper packageInfo;

    PackageAttachment(PackageAttachmentManager manager, PackageInfoWrapper packageInfo) {
        this.manager = manager;
        this.packageInfo = packageInfo;
    }

    private String getDirName() {
        String version = packageInfo.getVersion();
        return TextUtils.isEmpty(version) ? String.valueOf(packageInfo.getPackageName().hashCode()) : version;
    }

    public File getFile(String name) {
        return new File(getDir(), name);
    }

    public File getDir() {
        return new File(manager.getRootDir(), getDirName());
    }

    /**
     * 目录不存在时创建目录并准备附件文件
     */
    public void prepare() {
        File dir = getDir();
        // The existence of the directory is the only sign that it was prepared. A directory left
        // by an earlier call is reused without checking its contents.
        if (!dir.exists()) {
            dir.mkdirs();
            try {
                if (CodeCacheConfig.INSTANCE.isCodeCacheEnabled()) {
                    manager.prepareWithCodeCache(packageInfo, dir);
                } else {
                    manager.prepareWithoutCodeCache(packageInfo, dir);
                }
            } catch (RuntimeException e) {
                // Removed again so the next call prepares it afresh.
                FileUtils.deleteFile(dir);
                throw e;
            }
        }
    }
}
