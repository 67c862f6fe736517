/*
 * Runs the manager's cleanup of abandoned attachments as a named preload task. An IOException from
 * the cleanup is logged under the manager's tag and not rethrown, so the task run still ends
 * normally.
 */
package com.meituan.msc.modules.update.attachment;

import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTask;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;

public class CleanAbandonedAttachmentTask extends PreloadTask {
    private final PackageAttachmentManager manager;

    CleanAbandonedAttachmentTask(PackageAttachmentManager manager) {
        super("CleanAbandonedAttachmentTask");
        this.manager = manager;
    }

    @Override
    protected void run(PreloadContext context) {
        try {
            manager.cleanAbandonedAttachments();
        } catch (IOException e) {
            MSCLogger.log("PackageAttachmentManager", e);
        }
    }
}
