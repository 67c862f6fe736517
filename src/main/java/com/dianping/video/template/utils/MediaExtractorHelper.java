/*
 * Passes the path string unchanged to MediaExtractor.setDataSource; an IOException it throws goes
 * to the caller.
 */
package com.dianping.video.template.utils;

import android.media.MediaExtractor;

import java.io.IOException;

/**
 * Opens a media source on an extractor.
 */
public final class MediaExtractorHelper {

    /**
     * Private constructor: the class is used only statically.
     */
    private MediaExtractorHelper() {
    }

    public static void setDataSource(MediaExtractor extractor, String path) throws IOException {
        extractor.setDataSource(path);
    }
}
