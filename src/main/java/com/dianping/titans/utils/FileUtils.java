package com.dianping.titans.utils;

import android.net.Uri;

/**
 * File helpers of KNB.
 */
public class FileUtils {

    /**
     * A local file as a page sees it: a knb-media URL carrying the file's URI.
     */
    public static class UriFilePath {
        private final Uri uri;

        public UriFilePath(Uri uri) {
            this.uri = uri;
        }

        public String getPath() {
            return "knb-media://client?url=" + Uri.encode(uri.getPath());
        }
    }
}
