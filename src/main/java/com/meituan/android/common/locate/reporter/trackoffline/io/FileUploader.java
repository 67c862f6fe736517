package com.meituan.android.common.locate.reporter.trackoffline.io;

import java.io.File;

/**
 * Uploads one stored file.
 */
public interface FileUploader {

    UploadResult uploadFile(File file);

    /**
     * Whether the upload went through, how many bytes it sent, and whether the file is done with
     * (uploaded, or unreadable) and may be deleted; a file whose upload failed on the network is
     * kept for the next try.
     */
    class UploadResult {
        public final boolean success;
        public final long uploadLength;
        public final boolean canDelete;

        public UploadResult(boolean success, long uploadLength, boolean canDelete) {
            this.success = success;
            this.uploadLength = uploadLength;
            this.canDelete = canDelete;
        }
    }
}
