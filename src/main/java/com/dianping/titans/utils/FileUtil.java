package com.dianping.titans.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Local files as pages name them: a plain path, a file or content uri, or a
 * knb-media://client?url=&lt;path&gt; url (see FileUtils.UriFilePath).
 */
public class FileUtil {
    private static final String KNB_MEDIA = "knb-media";

    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = toUri(path);
        return uri != null && !TextUtils.isEmpty(uri.getPath());
    }

    /**
     * The uri of the named file: a knb-media url becomes the file uri of its path; a plain path
     * a file uri; any other uri stays as it is.
     */
    public static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if (KNB_MEDIA.equals(uri.getScheme())) {
            String real = uri.getQueryParameter("url");
            return TextUtils.isEmpty(real) ? null : Uri.fromFile(new File(real));
        }
        if (TextUtils.isEmpty(uri.getScheme())) {
            return Uri.fromFile(new File(path));
        }
        return uri;
    }

    /**
     * The local file a path names; the key is the bridge object the path was handed out for.
     */
    public static File getFile(String path, String key) {
        Uri uri = toUri(path);
        return new File(uri == null || uri.getPath() == null ? path : uri.getPath());
    }
}
