/*
 * Preload task named after one attachment entry. When run, it asks the manager fixed at
 * construction to load that entry.
 */
package com.meituan.msc.modules.update.attachment;

import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTask;

class LoadAttachmentTask extends PreloadTask {
    private final PackageAttachmentManager attachment;
    private final PackageAttachmentManager.AttachmentEntry entry;

    LoadAttachmentTask(PackageAttachmentManager packageAttachment, PackageAttachmentManager.AttachmentEntry entry) {
        super(entry.name);
        this.attachment = packageAttachment;
        this.entry = entry;
    }

    @Override
    protected void run(PreloadContext context) {
        attachment.loadAttachment(entry);
    }
}
