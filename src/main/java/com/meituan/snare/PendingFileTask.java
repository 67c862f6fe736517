package com.meituan.snare;

import java.io.File;

/**
 * Work on a crash file left from an earlier run, for the files of one crash type.
 */
abstract class PendingFileTask {

    final String type;

    PendingFileTask(String type) {
        this.type = type;
    }

    abstract void process(File file);
}
