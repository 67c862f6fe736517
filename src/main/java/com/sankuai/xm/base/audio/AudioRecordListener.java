package com.sankuai.xm.base.audio;

import java.io.File;

/**
 * Told when a voice recording into filePath starts, ends (its length in ms, its size in bytes and
 * the file, null when nothing was recorded) or fails.
 */
public interface AudioRecordListener {
    void onStart(String filePath);

    void onFinish(long duration, long size, File file);

    void onError(String filePath);
}
