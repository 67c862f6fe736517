/*
 * Receives the events of one package download: its start, success with the local path and
 * attachment info, and a final notice carrying a success flag.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public interface PackageDownloadCallback {
    void onDownloadStart();

    void onDownloadSuccess(PackageInfoWrapper packageWrapper, String path,
                           AttachmentInfo attachmentInfo);

    void onDownloadFinished(PackageInfoWrapper packageWrapper, boolean success);
}
