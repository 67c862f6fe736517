package com.meituan.android.common.locate.reporter.trackoffline.io;

import java.io.File;

/**
 * Writes one record into the file the store hands it (the file exists); answers whether it did.
 */
public interface ContentRecorder {
    boolean onFileAvailable(File file);
}
